/*
 * Registers a new account using an email address or a mobile number, a password and a verification
 * code. Text watchers keep loginName, pwd and verCode in step with the fields and enable the
 * commit button only when all three are filled. The get-code button sends the code by email or SMS
 * through SendSMSPresenter and starts a 60-second countdown on mCountDownHandler. Commit re-reads
 * and checks the fields, then calls RegisterPresenter with the matching register type. Errors from
 * either presenter and from the local checks appear in a prompt that slides in and hides after two
 * seconds.
 */
package com.zero.smart.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseActivity;
import com.zero.base.util.PreferenceUtil;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.presenter.RegisterPresenter;
import com.zero.smart.android.presenter.SendSMSPresenter;
import com.zero.smart.android.utils.AppUtils;
import com.zero.smart.android.utils.DataFormatTools;
import com.zero.smart.android.utils.EditTextTextWatcher;
import com.zero.smart.android.view.IRegisterView;
import com.zero.smart.android.view.ISendSMSView;

import zero.com.lib.tools.Tools;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, IRegisterView, ISendSMSView {

    private RegisterPresenter registerPresenter;
    private SendSMSPresenter sendSMSPresenter;

    private TextView tvRegPrompt;
    private String loginName, pwd, verCode;
    private Handler mHandler = new Handler();
    /**
     * Message code used for every countdown message, so removeMessages in the finished state and
     * in onDestroy clears them all.
     */
    private int what = 1;
    /**
     * Seconds still to show; reset to 60 when the countdown ends.
     */
    private int seconds = 60;
    private Handler mCountDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message shows the count, decrements it and posts the next message one second
            // later. Example: a click at t=0 shows 60, t=1 shows 59, and t=59 shows 1 and leaves
            // 0, so the message at t=60 re-enables the button.
            if (seconds > 0) {
                btnGetVerCode.setText(seconds + getString(R.string.seconds_text));
                seconds -= 1;
                mCountDownHandler.sendEmptyMessageDelayed(what, 1000);
            } else {
                btnGetVerCode.setEnabled(true);
                btnGetVerCode.setText(R.string.get_verify_code_text);
                seconds = 60;
                mCountDownHandler.removeMessages(what);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    public void init() {
        registerPresenter = new RegisterPresenter(this);
        sendSMSPresenter = new SendSMSPresenter(this);
    }

    private ImageView ivBack;
    private TextView btnToLogin;
    private EditText etLoginName, etPwd, etVerCode;
    private TextView btnGetVerCode, btnCommit;

    @Override
    public void findViews() {
        tvRegPrompt = (TextView) find(R.id.reg_prompt);
        ivBack = (ImageView) find(R.id.iv_back);
        btnToLogin = (TextView) find(R.id.btn_to_login);
        etLoginName = (EditText) find(R.id.et_input_mobile);
        etPwd = (EditText) find(R.id.et_input_pwd);
        etVerCode = (EditText) find(R.id.et_verify_code);
        btnGetVerCode = (TextView) find(R.id.btn_get_verify_code);
        btnCommit = (TextView) find(R.id.btn_commit);
    }

    @Override
    public void bindListener() {
        ivBack.setOnClickListener(this);
        btnToLogin.setOnClickListener(this);
        btnGetVerCode.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        etLoginName.addTextChangedListener(new EditTextTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                loginName = etLoginName.getText().toString().trim();
                isBtnEnable();
            }
        });

        etPwd.addTextChangedListener(new EditTextTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                pwd = etPwd.getText().toString().trim();
                isBtnEnable();
            }
        });

        etVerCode.addTextChangedListener(new EditTextTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                verCode = etVerCode.getText().toString().trim();
                isBtnEnable();
            }
        });

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read fresh so the email and mobile checks below see the field's current text.
        loginName = etLoginName.getText().toString().trim();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_to_login:
                finish();
                break;
            case R.id.btn_get_verify_code:
                // Email is tried before mobile; a name matching neither sends nothing and shows
                // the mobile-format error.
                if (DataFormatTools.checkEmail(loginName)) {
                    sendSMSPresenter.sendEmail(loginName);
                    // The button is disabled and the countdown starts right after the request is
                    // made, whatever its outcome; sendSMSFailed only shows the message.
                    btnGetVerCode.setEnabled(false);
                    mCountDownHandler.sendEmptyMessage(what);
                } else if (DataFormatTools.checkMobile(loginName)) {
                    sendSMSPresenter.sendSMS(loginName);
                    btnGetVerCode.setEnabled(false);
                    mCountDownHandler.sendEmptyMessage(what);
                } else {
                    showErrorInfo(getString(R.string.mobile_format_error));
                }
                break;
            case R.id.btn_commit:
                Log.e("xx", "1");
                // checkInfo reloads all three fields, so the current text is used even if a
                // watcher has not run since.
                if (checkInfo()) {
                    Log.e("xx", "2");
                    if (DataFormatTools.checkEmail(loginName)) {
                        Log.e("xx", loginName);
                        registerPresenter.register(loginName, verCode, pwd, Constants.REGISTER_TYPE_EMAIL);
                    } else if (DataFormatTools.checkMobile(loginName)) {
                        registerPresenter.register(loginName, verCode, pwd, Constants.REGISTER_TYPE_MOBILE);
                    } else {
                        showErrorInfo(getString(R.string.mobile_format_error));
                    }
                }
                break;
        }
    }

    private void isBtnEnable() {
        // The fields start null and TextUtils.isEmpty treats null as empty, so commit stays
        // disabled until every field has been edited to non-blank text; whitespace alone trims to
        // empty.
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(verCode)) {
            btnCommit.setEnabled(false);
        } else {
            btnCommit.setEnabled(true);
        }
    }

    private boolean checkInfo() {
        loginName = etLoginName.getText().toString().trim();
        pwd = etPwd.getText().toString().trim();
        verCode = etVerCode.getText().toString().trim();
        // Fields are checked in this order, so only the first missing field is reported.
        if (Tools.isEmpty(loginName)) {
            showErrorInfo(getString(R.string.login_hint_text));
            return false;
        } else if (Tools.isEmpty(pwd)) {
            showErrorInfo(getString(R.string.input_pwd_hint));
            return false;
        } else if (Tools.isEmpty(verCode)) {
            showErrorInfo(getString(R.string.input_verify_code_hint));
            return false;
        }
        return true;
    }

    private void showErrorInfo(String message) {
        tvRegPrompt.setText(message);
        tvRegPrompt.setVisibility(View.VISIBLE);
        // Slides the prompt down from 200 pixels above its place.
        ObjectAnimator.ofFloat(tvRegPrompt, "translationY", -200, 0).start();

        // Two seconds later the prompt slides back up, and it is hidden once that animation ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(tvRegPrompt, "translationY", -200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        tvRegPrompt.setVisibility(View.GONE);
                        tvRegPrompt.clearAnimation();
                    }
                });
                animator.start();
            }
        }, 2000);
    }

    @Override
    public void registerSuccess(Member entity) {
        ToastUtils.toast(this, R.string.register_success_text);
        // Saves the trimmed login name and password used for this registration under LOGIN_NAME
        // and PASSWORD.
        PreferenceUtil.saveValue(this, "LOGIN_NAME", loginName);
        PreferenceUtil.saveValue(this, "PASSWORD", pwd);
        AppUtils.goMainPage(this, entity);
    }

    @Override
    public void registerFailed(String code, String message) {
        showErrorInfo(message);
    }

    @Override
    public void sendSMSFailed(String code, String message) {
        showErrorInfo(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so none runs after the activity is destroyed.
        mCountDownHandler.removeMessages(what);
    }
}
