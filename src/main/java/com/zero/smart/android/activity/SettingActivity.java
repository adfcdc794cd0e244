/*
 * Shows the member's key sound and push message switches and saves each change to the server at
 * once. findViews seeds each switch from the cached Member, then onCheckedChanged writes the new
 * value into that same Member and sends it through MemberUpdatePresenter. After the server
 * accepts, updateSuccess stores the Member back in AccountManager; a failure only shows the error.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.presenter.MemberUpdatePresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.IMemberUpdateView;

/**
 * 设置: the member's key sound and push message switches (1 on, 2 off), and the way to My shares.
 */
public class SettingActivity extends BaseTitleActivity implements IMemberUpdateView,
        CompoundButton.OnCheckedChangeListener {

    private MemberUpdatePresenter memberUpdatePresenter;
    private Switch keyVoiceSwitch;
    private Switch pushMsgSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void init() {
        memberUpdatePresenter = new MemberUpdatePresenter(this);
    }

    @Override
    public void findViews() {
        keyVoiceSwitch = find(R.id.sw_key_voice);
        pushMsgSwitch = find(R.id.sw_push_msg);
        // Set before the listeners are bound, so showing the stored state sends nothing.
        Member member = AccountManager.getInstance().getMember();
        // Any stored value other than 2, such as 0 or 1, shows the switch as on.
        keyVoiceSwitch.setChecked(member.getKeyVoiceSwitch() != 2);
        pushMsgSwitch.setChecked(member.getPushAppMsgSwitch() != 2);
    }

    @Override
    public void bindListener() {
        keyVoiceSwitch.setOnCheckedChangeListener(this);
        pushMsgSwitch.setOnCheckedChangeListener(this);
        find(R.id.tv_my_device_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, MyDeviceShareActivity.class));
            }
        });
    }

    @Override
    public void initViewData() {
        setTitle(R.string.setting_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Member member = AccountManager.getInstance().getMember();
        // Any switch other than key sound is taken as the push switch; only these two switches
        // carry this listener.
        if (buttonView.getId() == R.id.sw_key_voice) {
            // Example: turning key sound off stores 2, turning it on stores 1.
            member.setKeyVoiceSwitch(isChecked ? 1 : 2);
        } else {
            member.setPushAppMsgSwitch(isChecked ? 1 : 2);
        }
        // The whole Member is sent, so both switch values go to the server on every change.
        memberUpdatePresenter.memberUpdate(member);
    }

    @Override
    public void updateSuccess() {
        // setMember stops push when the switch is 2 and resumes it otherwise.
        AccountManager.getInstance().setMember(AccountManager.getInstance().getMember());
    }

    @Override
    public void updateFailed(String errorCode, String errorMsg) {
        // The switch stays in its new position and the cached Member keeps the new value; only the
        // message is shown.
        ToastUtils.toast(this, errorMsg);
    }

    @Override
    public void uploadSuccess(String filePath) {

    }
}
