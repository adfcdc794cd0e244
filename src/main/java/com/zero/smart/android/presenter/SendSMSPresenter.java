/*
 * Asks the login service to send a message to a phone number or to an email address. Each request
 * carries the locale string saved for the app under appLang. Success is not reported to the view.
 * Business errors from both methods go through the same sendSMSFailed callback, after the base
 * handler has run.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.LoginReqService;
import com.zero.smart.android.utils.AppLanguageUtils;
import com.zero.smart.android.view.ISendSMSView;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSMSPresenter {
    private ISendSMSView mView;
    private LoginReqService mService;

    public SendSMSPresenter(ISendSMSView iSendSMSView) {
        this.mView = iSendSMSView;
        mService = ZERONetwork.getService(LoginReqService.class);
    }

    public void sendSMS(String phone) {
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
            // 短信内容按应用语言发送
            body.put("appLang", AppLanguageUtils.getLocalSaveLocaleStr(ZeroApplication.getContext()));
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(body);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.sendSMSWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    // Success is deliberately silent; only failures reach the view.
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                    }

                    @Override
                    public void onBusinessError(String code, String message) {
                        super.onBusinessError(code, message);
                        mView.sendSMSFailed(code, message);
                    }
                });
    }

    /**
     * Same flow as sendSMS with the address under the email key; its errors also arrive through
     * sendSMSFailed.
     */
    public void sendEmail(String email) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("appLang", AppLanguageUtils.getLocalSaveLocaleStr(ZeroApplication.getContext()));
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(body);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.sendEmailWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                    }

                    @Override
                    public void onBusinessError(String code, String message) {
                        super.onBusinessError(code, message);
                        mView.sendSMSFailed(code, message);
                    }
                });
    }
}
