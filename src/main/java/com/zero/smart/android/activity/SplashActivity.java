/*
 * Chooses the first screen at start-up from the saved login name, password and first-start flag in
 * preferences. It opens the guide, logs in automatically through LoginPresenter, or opens the
 * login page. The login result comes back through loginSuccess, which hands the Member to
 * AppUtils.goMainPage, or loingFailed, which falls back to the login page.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zero.base.frame.activity.BaseActivity;
import com.zero.base.util.PreferenceUtil;
import com.zero.smart.android.R;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.presenter.LoginPresenter;
import com.zero.smart.android.utils.AppUtils;
import com.zero.smart.android.utils.DataFormatTools;
import com.zero.smart.android.view.ILoginView;

/**
 * 启动页：首次启动进引导页；有保存的账号密码则自动登录；否则进登录页
 */
public class SplashActivity extends BaseActivity implements ILoginView {

    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void init() {
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void findViews() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void initViewData() {
        String loginName = PreferenceUtil.getString(this, "LOGIN_NAME", "");
        String pwd = PreferenceUtil.getString(this, "PASSWORD", "");
        // GuideActivity.toMain() 写入 "false"
        if (Boolean.parseBoolean(PreferenceUtil.getString(this, Constants.IS_FIRST_START_APP, "true"))) {
            startActivityAndFinish(new Intent(this, GuideActivity.class));
        } else if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(pwd)) {
            // The login type comes from the name's form: a name DataFormatTools.checkEmail accepts
            // logs in as email, any other name as mobile.
            loginPresenter.login(loginName, pwd, DataFormatTools.checkEmail(loginName) ? Constants.LOGIN_TYPE_EMAIL : Constants.LOGIN_TYPE_MOBILE);
        } else {
            startActivityAndFinish(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void loginSuccess(Member member) {
        AppUtils.goMainPage(this, member);
    }

    /**
     * 失败信息已由网络回调提示
     */
    @Override
    public void loingFailed(String code, String message) {
        // The saved name and password stay in preferences, so the next start tries the automatic
        // login again.
        startActivityAndFinish(new Intent(this, LoginActivity.class));
    }
}
