/*
 * Logs a member in by posting the login name, password, login type, the Android platform constant
 * and the locally saved app language through LoginReqService. The request is tied to the
 * ILoginView lifecycle provider. The view receives loginSuccess with the returned Member, or
 * loingFailed with an error code and message.
 */
package com.zero.smart.android.presenter;

import android.util.Log;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.LoginReqService;
import com.zero.smart.android.utils.AppLanguageUtils;
import com.zero.smart.android.view.ILoginView;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    private LoginReqService mService;
    private ILoginView mView;

    public LoginPresenter(ILoginView view) {
        this.mView = view;
        this.mService = ZERONetwork.getService(LoginReqService.class);
    }

    /**
     * 登录
     *
     * @param loginName 登录名
     * @param passwd     密码
     * @param loginType  登录类型
     */
    public void login(String loginName, String passwd, int loginType) {

        JSONObject object = new JSONObject();
        try {
            object.put("loginName", loginName);
            object.put("passwd", passwd);
            object.put("loginType", loginType);
            object.put("loginPlatform", Constants.LOGIN_ANDROID);
            // The language comes from the locale saved on the device, read with the application
            // context rather than through the view.
            object.put("appLang", AppLanguageUtils.getLocalSaveLocaleStr(ZeroApplication.getContext()));
        } catch (JSONException e) {
            // If a field cannot be put into the JSON body the method returns, and the view gets no
            // success or failure callback.
            return;
        }

        RequestBody body = NetworkUtils.createRequestBody(object);

        ZERONetwork.with(this.mView.getLifecycleProvider())
                .api(mService.loginWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Member>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Member> response) {
                        // A business success with null data calls neither loginSuccess nor
                        // loingFailed.
                        if (response.data != null) {
                            Log.e("yee", "login success!");
                            LoginPresenter.this.mView.loginSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        LoginPresenter.this.mView.loingFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("yee", "登陆发生网络异常");
                        super.onError(e);
                        // Network errors pass empty strings for code and message, which lets the
                        // view tell them apart from a rejected login.
                        LoginPresenter.this.mView.loingFailed("", "");
                    }
                });
    }

}
