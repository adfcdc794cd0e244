/*
 * Resets an account password through the login service. forgetPwd packs the login name,
 * verification code, new password and login type into one JSON body, together with the Android
 * platform constant and the app language saved for the application context. It sends the body
 * bound to the view's lifecycle provider and reports either success or the server's code and
 * summary to the IForgetPwdView.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.LoginReqService;
import com.zero.smart.android.utils.AppLanguageUtils;
import com.zero.smart.android.view.IForgetPwdView;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ForgetPwdPresenter {

  private LoginReqService mService;

  private IForgetPwdView mView;

  public ForgetPwdPresenter(IForgetPwdView view) {
    mView = view;
    mService = ZERONetwork.getService(LoginReqService.class);
  }

  /**
   * 忘记密码
   *
   * @param loginName
   * @param validCode
   * @param passwd
   * @param loginType
   */
  public void forgetPwd(String loginName, String validCode, String passwd, int loginType) {
    JSONObject dataObj = new JSONObject();
    try {
      dataObj.put("loginName", loginName);
      dataObj.put("validCode", validCode);
      dataObj.put("passwd", passwd);
      dataObj.put("loginType", loginType);
      // The platform value is the fixed Constants.LOGIN_ANDROID, and the language is the locale
      // string that AppLanguageUtils saved for the application context.
      dataObj.put("loginPlatform", Constants.LOGIN_ANDROID);
      dataObj.put("appLang", AppLanguageUtils.getLocalSaveLocaleStr(ZeroApplication.getContext()));
      dataObj.put(loginName.getClass().getSimpleName(), loginName);
    } catch (JSONException e) {
      // A JSONException ends the call with no request sent and no view callback.
      return;
    }
    final RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);

    ZERONetwork.with(mView.getLifecycleProvider())
        .api(mService.forgetPwdWithBody(requestBody))
        .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
          @Override
          public void onBusinessSuccess(final ZeroResponse<Void> response) {
            // The reply has no body, so success only tells the view that the reset was accepted.
            mView.findBackSuccess();
          }

          @Override
          public void onBusinessError(String code, String summary) {
            super.onBusinessError(code, summary);
            // The base callback's handling runs first, then the view gets the server's code and
            // summary.
            mView.findBackFailed(code, summary);
          }

        });
  }

}
