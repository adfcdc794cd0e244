/*
 * A base callback that turns a ZeroResponse code into an outcome. ok goes to onBusinessSuccess,
 * session_invalid logs the app out, and any other code goes to onBusinessError with the summary. A
 * null response is routed to onError, which also shows a no-network toast.
 */
package com.zero.smart.android.network;

import android.text.TextUtils;

import com.zero.base.util.ToastUtils;
import com.zero.network.Callback;
import com.zero.smart.android.R;
import com.zero.smart.android.ZeroApplication;

public abstract class ZeroNetworkCallback<T extends ZeroResponse> extends Callback<T> {

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ToastUtils.toast(ZeroApplication.getContext(), R.string.no_network_connected);
    }

    @Override
    public void onNext(T t) {
        if (t != null) {
            if ("ok".equals(t.code)) {
                onBusinessSuccess(t);
            } else if ("session_invalid".equals(t.code)) {
                ZeroApplication.getInstance().logout();
            } else {
                // 业务错误
                onBusinessError(t.code, t.summary);
            }
        } else {
            onError(new Throwable("response is null"));
        }
    }


    public abstract void onBusinessSuccess(T t);

    /**
     * The default shows the summary as a toast only when it is non-empty.
     */
    public void onBusinessError(String errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.toast(ZeroApplication.getContext(), errorMsg);
        }
    }

    /**
     * Lets subclasses that override onError reach the base Callback handling without this class's
     * toast.
     */
    protected void onSuperError(Throwable e) {
        super.onError(e);
    }
}
