/*
 * Password reset screen: the user enters a login name that is an email or a mobile number,
 * requests a code, then submits the code with a new password. The login name decides whether
 * SendSMSPresenter sends by email or SMS, and which login type ForgetPwdPresenter gets. Text
 * watchers keep loginName, verCode and pwd current and enable submit only when all three are
 * non-empty. A Handler runs a 60-second countdown on the code button.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.presenter.ForgetPwdPresenter;
import com.zero.smart.android.presenter.SendSMSPresenter;
import com.zero.smart.android.utils.DataFormatTools;
import com.zero.smart.android.utils.EditTextTextWatcher;
import com.zero.smart.android.view.IForgetPwdView;
import com.zero.smart.android.view.ISendSMSView;

/**
 * 忘记密码：未登录时用手机或邮箱收到的验证码重设密码
 */
public class ForgetPwdActivity extends BaseTitleActivity implements ISendSMSView, IForgetPwdView, View.OnClickListener {
    private EditText etLoginName, etGetValidVode, etInputNewPwd;
    private TextView btnGetCode;
    private TextView btnCommit;
    private SendSMSPresenter sendSMSPresenter;
    private ForgetPwdPresenter forgetPwdPresenter;
    /**
     * Trimmed values kept current by the text watchers; each is null until its field is first
     * edited, and TextUtils.isEmpty treats null as empty.
     */
    private String loginName, verCode, pwd;
    /**
     * One message code used both to post countdown ticks and to remove them.
     */
    private int what = 1;//倒计时消息的what对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    public void init() {
        sendSMSPresenter = new SendSMSPresenter(this);
        forgetPwdPresenter = new ForgetPwdPresenter(this);
    }

    @Override
    public void findViews() {
        etLoginName = find(R.id.et_input_mobile);
        etGetValidVode = find(R.id.et_verify_code);
        etInputNewPwd = find(R.id.et_input_pwd);
        btnGetCode = find(R.id.btn_get_verify_code);
        btnCommit = find(R.id.btn_commit);
    }

    @Override
    public void bindListener() {
        btnGetCode.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        etLoginName.addTextChangedListener(new EditTextTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                loginName = etLoginName.getText().toString().trim();
                isBtnEnable();
            }
        });
        etInputNewPwd.addTextChangedListener(new EditTextTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                pwd = etInputNewPwd.getText().toString().trim();
                isBtnEnable();
            }
        });
        etGetValidVode.addTextChangedListener(new EditTextTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                verCode = etGetValidVode.getText().toString().trim();
                isBtnEnable();
            }
        });
    }

    @Override
    public void initViewData() {
        setTitle(R.string.reset_pwd_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
    }

    @Override
    public void sendSMSFailed(String code, String msg) {
        ToastUtils.toast(this, msg);
    }

    @Override
    public void findBackSuccess() {
        ToastUtils.toast(this, R.string.reset_pwd_success_text);
        finish();
    }

    @Override
    public void findBackFailed(String code, String msg) {
        ToastUtils.toast(this, msg);
    }

    @Override
    public void onClick(View v) {
        // Re-read on each click, so the check uses the current text even if the watcher never
        // fired.
        loginName = etLoginName.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_get_verify_code://获取验证码
                // Email is tested first, so input that passes both checks is treated as an email.
                if (DataFormatTools.checkEmail(loginName)) {
                    sendSMSPresenter.sendEmail(loginName);
                } else if (DataFormatTools.checkMobile(loginName)) {
                    sendSMSPresenter.sendSMS(loginName);
                } else {
                    ToastUtils.toast(this, R.string.mobile_format_error);
                    return;
                }
                // The button is disabled and the countdown started once a send has been issued,
                // not when it succeeds; an invalid name returns before this point.
                btnGetCode.setEnabled(false);
                mCountDownHandler.sendEmptyMessage(what);
                break;
            case R.id.btn_commit://提交
                if (DataFormatTools.checkEmail(loginName)) {
                    // verCode and pwd are the watcher values and are not re-read the way loginName
                    // is.
                    forgetPwdPresenter.forgetPwd(loginName, verCode, pwd, Constants.LOGIN_TYPE_EMAIL);
                } else if (DataFormatTools.checkMobile(loginName)) {
                    forgetPwdPresenter.forgetPwd(loginName, verCode, pwd, Constants.LOGIN_TYPE_MOBILE);
                } else {
                    ToastUtils.toast(this, R.string.mobile_format_error);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Remaining seconds; it is carried across handler messages and reset to 60 when the countdown
     * ends.
     */
    private int seconds = 60;
    private Handler mCountDownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick shows the remaining count and posts the next one a second later: 60, 59
            // and so on down to 1. The tick after 1 sees 0, re-enables the button and restores its
            // label.
            if (seconds > 0) {
                btnGetCode.setText(seconds + getString(R.string.seconds_text));
                seconds--;
                mCountDownHandler.sendEmptyMessageDelayed(what, 1000);
            } else {
                btnGetCode.setEnabled(true);
                btnGetCode.setText(R.string.get_verify_code_text);
                seconds = 60;
                // Clears any pending tick, so no second countdown keeps running.
                mCountDownHandler.removeMessages(what);
            }
        }
    };

    /**
     * Whitespace-only input counts as empty, since the watchers trim before storing.
     */
    private void isBtnEnable() {
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(verCode)) {
            btnCommit.setEnabled(false);
        } else {
            btnCommit.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks, so the handler does not touch the button after the activity is
        // destroyed.
        mCountDownHandler.removeMessages(what);
    }
}
