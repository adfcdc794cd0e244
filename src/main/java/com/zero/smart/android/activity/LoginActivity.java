/*
 * Collects a login name and password, checks them locally and hands them to a LoginPresenter,
 * which answers through loginSuccess or loingFailed. Text watchers keep the loginName and pwd
 * fields in step with the inputs and enable or disable the login button. onClick reads the fields
 * again, picks an email or mobile login type and calls the presenter. On success the name and
 * password are saved under LOGIN_NAME and PASSWORD, the same keys initViewData reads to prefill
 * the form. Errors appear in a prompt that slides in and slides back out after two seconds.
 */
package com.zero.smart.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseActivity;
import com.zero.base.util.PreferenceUtil;
import com.zero.smart.android.R;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.presenter.LoginPresenter;
import com.zero.smart.android.utils.AppLanguageUtils;
import com.zero.smart.android.utils.AppUtils;
import com.zero.smart.android.utils.DataFormatTools;
import com.zero.smart.android.utils.EditTextTextWatcher;
import com.zero.smart.android.view.ILoginView;

public class LoginActivity extends BaseActivity implements View.OnClickListener,ILoginView{
	
	private Handler mHandler=new Handler();
	private EditText etLoginName,etInPwd;
	private TextView btnForgetPwd,btnLogin,btnRegisterImm;
    /**
     * Shortest length a non-email login name must reach before the login button is enabled; e.g. a
     * 10-digit entry keeps the button disabled, while an 11-digit entry enables it once a password
     * is present.
     */
    private static int mobileLen=11;
    private String loginName,pwd;
    private LoginPresenter loginPresenter;
    /**
     * Set in onClick from the format of loginName; checkInfo passes only when checkEmail or
     * checkMobile accepts the name, so one of the two branches always sets it before login is
     * called.
     */
    private int loginType;
    private TextView tvLoginPrompt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}
	
	@Override
	public void init() {
		loginPresenter=new LoginPresenter(this);
	}

	@Override
	public void findViews() {
		tvLoginPrompt=find(R.id.login_prompt);
		etLoginName=find(R.id.et_input_mobile);
		etInPwd=find(R.id.et_input_pwd);
		btnForgetPwd=find(R.id.btn_forget_pwd);
		btnLogin=find(R.id.btn_login);
		btnRegisterImm=find(R.id.btn_register_imm);
	}

	@Override
	public void bindListener() {
		btnForgetPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegisterImm.setOnClickListener(this);
		
		etLoginName.addTextChangedListener(new EditTextTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Caches the trimmed name so isBtnEnable sees the current value; the password
				// watcher below does the same for pwd.
				loginName=etLoginName.getText().toString().trim();
				isBtnEnable();
			}
		});
		etInPwd.addTextChangedListener(new EditTextTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				pwd=etInPwd.getText().toString().trim();
				isBtnEnable();
			}
		});
	}

	@Override
	public void initViewData() {
		// Prefills the form from the values loginSuccess stored; a key that was never saved yields
		// an empty field.
		String loginName=PreferenceUtil.getString(this, "LOGIN_NAME", "");
		String pwd=PreferenceUtil.getString(this, "PASSWORD", "");
		etLoginName.setText(loginName);
		etInPwd.setText(pwd);
	}
	
	@Override
	public void onClick(View v) {
		// Read again on every click so the login branch uses the current field text even if no
		// watcher has fired.
		loginName=etLoginName.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_register_imm://立即注册
			startActivity(new Intent(this,RegisterActivity.class));
			break;
		case R.id.btn_forget_pwd://忘记密码
			startActivity(new Intent(this,ForgetPwdActivity.class));
			break;
		case R.id.btn_login://登陆
			if (checkInfo()) {
				
				// Email is tested first, so a name that passes both checks is sent as an email
				// login.
				if(DataFormatTools.checkEmail(loginName)){
					loginType=Constants.LOGIN_TYPE_EMAIL;
				}else if(DataFormatTools.checkMobile(loginName)){
					loginType=Constants.LOGIN_TYPE_MOBILE;
				}
				loginPresenter.login(loginName, pwd, loginType);
			}
			break;
		default:
			break;
		}
	}
	
	private void isBtnEnable(){
		// Disables login when the name or password is empty, or when the name is shorter than
		// mobileLen and checkEmail rejects it; e.g. a 7-digit number disables the button, while a
		// short name is allowed only if checkEmail accepts it.
		if (TextUtils.isEmpty(loginName)||TextUtils.isEmpty(loginName)||(loginName.length()<mobileLen&&!DataFormatTools.checkEmail(loginName))||TextUtils.isEmpty(pwd)) {
			btnLogin.setEnabled(false);
		}else{
			btnLogin.setEnabled(true);
		}
	}
	
	/**显示提示信息**/
	private void showErrorInfo(String info){
		// While a prompt is showing, a second error is dropped rather than queued or shown in its
		// place.
		if (tvLoginPrompt.getVisibility()==View.VISIBLE) {
			return;
		}
		tvLoginPrompt.setText(info);
		tvLoginPrompt.setVisibility(View.VISIBLE);
		// Slides the prompt down from 200 px above its resting position.
		ObjectAnimator.ofFloat(tvLoginPrompt, View.TRANSLATION_Y, new float[]{-200.0F,0.0F}).start();
		
		// After 2000 ms the prompt slides back up and is set INVISIBLE when the animation ends,
		// which lets the visibility check above pass again.
		mHandler.postDelayed(new Runnable(){
			public void run(){
				ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(tvLoginPrompt, View.TRANSLATION_Y, new float[]{-200.0F});
				localObjectAnimator.addListener(new AnimatorListenerAdapter(){
					public void onAnimationEnd(Animator paramAnimator){
						super.onAnimationEnd(paramAnimator);
						tvLoginPrompt.setVisibility(View.INVISIBLE);
						tvLoginPrompt.clearAnimation();
					}
				});
				localObjectAnimator.start();
			}
		}, 2000L);
	}
	
	/**检查信息**/
	private boolean checkInfo(){
		// Reads both fields directly instead of relying on the values the watchers cached.
		loginName=etLoginName.getText().toString().trim();
		pwd=etInPwd.getText().toString().trim();
		if (TextUtils.isEmpty(loginName)) {
			// An empty name shows the same format error as an invalid one.
			showErrorInfo(getString(R.string.mobile_format_error));
			return false;
		}
		if (TextUtils.isEmpty(pwd)) {
			showErrorInfo(getString(R.string.input_pwd_hint));
			return false;
		}
		
		if(!DataFormatTools.checkEmail(loginName)&&!DataFormatTools.checkMobile(loginName)){
			showErrorInfo(getString(R.string.mobile_format_error));
			return false;
		}
		
		return true;
	}

	@Override
	public void loginSuccess(Member member) {
		// Stores the trimmed name and password so the next launch can prefill both fields.
		PreferenceUtil.saveValue(this, "LOGIN_NAME", loginName);
		PreferenceUtil.saveValue(this, "PASSWORD", pwd);
		AppUtils.goMainPage(this, member);
	}

	@Override
	public void loingFailed(String code, String message) {
		// A failure with an empty message shows nothing.
		if(!TextUtils.isEmpty(message)){
			showErrorInfo(message);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the locale AppLanguageUtils has saved, so this screen's
		// resources follow the language chosen in the app.
		super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, AppLanguageUtils.getLocalSaveLocaleStr(newBase)));
	}
}
