/*
 * Registers a new account through LoginReqService. It posts the login name, verification code,
 * password and login type together with fixed platform and agent values, the time zone offset and
 * id, and the saved app language. On success the returned Member goes to
 * IRegisterView.registerSuccess, and business errors go to registerFailed with their code and
 * message.
 */
package com.zero.smart.android.presenter;

import com.zero.base.util.DateUtils;
import com.zero.network.ZERONetwork;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.LoginReqService;
import com.zero.smart.android.utils.AppLanguageUtils;
import com.zero.smart.android.view.IRegisterView;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter {
    private LoginReqService mService;
    private IRegisterView mView;

    public RegisterPresenter(IRegisterView view) {
        this.mView = view;
        this.mService = ZERONetwork.getService(LoginReqService.class);
    }

    /**
     * 注册
     *
     * @param loginName 登录名
     * @param verifyCode 验证码
     * @param passwd      密码
     * @param loginType   登陆方式
     */
    public void register(String loginName, String verifyCode, String passwd, int loginType) {

        JSONObject object = new JSONObject();
        try {
            object.put("loginName", loginName);
            // The verification code is sent under the key "validCode", not under the parameter's
            // name.
            object.put("validCode", verifyCode);
            object.put("passwd", passwd);
            object.put("loginType", loginType);
            object.put("loginPlatform", Constants.LOGIN_ANDROID);
            object.put("agentCode", "zero");
            // Both the numeric offset and the zone id are sent, taken from DateUtils at the moment
            // of the call.
            object.put("timeZoneOffset", DateUtils.getTimeZoneOffset());
            object.put("timeZoneId", DateUtils.getCurrentTimeZone());
            object.put("appLang", AppLanguageUtils.getLocalSaveLocaleStr(ZeroApplication.getContext()));
            // The key is the simple class name of loginName, which for a String is "String", so
            // the login name is sent a second time under that key. A null loginName throws a
            // NullPointerException here, which the JSONException catch does not handle.
            object.put(loginName.getClass().getSimpleName(), loginName);
        } catch (JSONException e) {
            return;
        }

        RequestBody body = NetworkUtils.createRequestBody(object);

        ZERONetwork.with(this.mView.getLifecycleProvider())
                .api(mService.registerWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Member>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Member> response) {
                        // Null data on success produces no callback, and because onError is not
                        // overridden, network failures never call registerFailed.
                        if (response.data != null) {
                            RegisterPresenter.this.mView.registerSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        RegisterPresenter.this.mView.registerFailed(errorCode, errorMessage);
                    }
                });
    }

}
