/*
 * Lets a logged-in member reset their password with a verification code sent to their login name.
 * init reads the name and login type from the current member. The get-code button sends an email
 * or SMS through SendSMSPresenter, disables itself and starts a 60-second countdown on
 * mCountDownHandler. Watchers keep verCode and pwd current and enable commit only when the name,
 * code and password are all non-empty. Commit passes all four values to ForgetPwdPresenter, which
 * answers through findBackSuccess or findBackFailed.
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
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.EditTextTextWatcher;
import com.zero.smart.android.view.IForgetPwdView;
import com.zero.smart.android.view.ISendSMSView;

public class ModifyPwdActivity extends BaseTitleActivity implements ISendSMSView,IForgetPwdView,View.OnClickListener{
	private TextView tvLoginName;
	private EditText etGetValidVode,etInputNewPwd;
    private TextView btnGetCode;
    private TextView btnCommit;
    private SendSMSPresenter sendSMSPresenter;
    private ForgetPwdPresenter forgetPwdPresenter;
    private String loginName,verCode,pwd;
    /**
     * Boxed, and unboxed by the == comparisons in onClick, so a null login type throws on the
     * first get-code click.
     */
    private Integer loginType;
    /**
     * One message id serves every countdown tick, so removeMessages(what) cancels the whole chain.
     */
    private int what=1;//倒计时消息的what对象
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
	}
	
	@Override
	public void init() {
		loginName=AccountManager.getInstance().getMember().getLoginName();
		loginType=AccountManager.getInstance().getMember().getLoginType();
		sendSMSPresenter=new SendSMSPresenter(this);
		forgetPwdPresenter=new ForgetPwdPresenter(this);
	}

	@Override
	public void findViews() {
		tvLoginName=find(R.id.tv_phone);
		etGetValidVode=find(R.id.et_verify_code);
		etInputNewPwd=find(R.id.et_input_pwd);
		btnGetCode=find(R.id.btn_get_verify_code);
		btnCommit=find(R.id.btn_commit);
	}

	@Override
	public void bindListener() {
		btnGetCode.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		
		etInputNewPwd.addTextChangedListener(new EditTextTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				pwd=etInputNewPwd.getText().toString().trim();
				isBtnEnable();
			}
		});
		etGetValidVode.addTextChangedListener(new EditTextTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				verCode=etGetValidVode.getText().toString().trim();
				isBtnEnable();
			}
		});
	}

	@Override
	public void initViewData() {
		if(!TextUtils.isEmpty(loginName)){
			tvLoginName.setText(loginName);
		}else{
			// Shows a placeholder text when the member has no login name.
			tvLoginName.setText(R.string.phone_error_text);
		}
		setTitle(R.string.modify_pwd_text);
		setLeftText(R.string.back_text, R.drawable.arrow_left);
	}

	@Override
	public void sendSMSFailed(String code, String msg) {
		ToastUtils.toast(this, msg);
	}
	
	@Override
	public void findBackSuccess() {
		// Closes the screen after a success toast, returning to the previous one.
		ToastUtils.toast(this, R.string.modify_success_text);
		finish();
	}

	@Override
	public void findBackFailed(String code, String msg) {
		ToastUtils.toast(this, msg);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_verify_code://获取验证码
			// Chooses email or SMS by login type; any other type sends nothing and leaves the
			// button enabled.
			if(loginType==Constants.LOGIN_TYPE_EMAIL){
				sendSMSPresenter.sendEmail(loginName);
				btnGetCode.setEnabled(false);
				// The countdown starts without waiting for the send result, so it keeps running
				// even if sendSMSFailed fires later.
				mCountDownHandler.sendEmptyMessage(what);
			}else if(loginType==Constants.LOGIN_TYPE_MOBILE){
				sendSMSPresenter.sendSMS(loginName);
				btnGetCode.setEnabled(false);
				mCountDownHandler.sendEmptyMessage(what);
			}
			
			break;
		case R.id.btn_commit://提交
			if(checkInfo()){
				forgetPwdPresenter.forgetPwd(loginName, verCode,pwd,loginType);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each tick shows the count, decrements it and reposts one second later. At 0 the button is
	 * re-enabled, its label restored and the count reset to 60. E.g. ticks show 60 down to 1, and
	 * the label reverts about 60 seconds after the click.
	 */
	private int seconds=60;
	private Handler mCountDownHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(seconds>0){
				btnGetCode.setText(seconds+getString(R.string.seconds_text));
				seconds--;
				mCountDownHandler.sendEmptyMessageDelayed(what, 1000);
			}else{
				btnGetCode.setEnabled(true);
				btnGetCode.setText(R.string.get_verify_code_text);
				seconds=60;
				mCountDownHandler.removeMessages(what);
			}
		}
	};
	
	private void isBtnEnable(){
		if(TextUtils.isEmpty(loginName)||TextUtils.isEmpty(pwd)||TextUtils.isEmpty(verCode)){
			btnCommit.setEnabled(false);
		}else{
			btnCommit.setEnabled(true);
		}
	}
	/**检查信息**/
	private boolean checkInfo(){
		// Repeats the enable rule from isBtnEnable, so it guards against a click that reaches
		// commit before every field is filled.
		if(TextUtils.isEmpty(loginName)||TextUtils.isEmpty(verCode)||TextUtils.isEmpty(pwd)){
			return false;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending ticks so the handler stops updating the button once the activity is
		// gone.
		mCountDownHandler.removeMessages(what);
	}
}
