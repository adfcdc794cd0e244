/*
 * Shows the signed-in member's name, login name and avatar, and turns taps on its menu rows into
 * screen launches. The member is read from AccountManager in initViewData; the view fields it
 * fills are looked up first in findViews. init registers a receiver for the
 * "RECEIVER_CHANGE_USERINFO" action on the host activity, and onDestroy unregisters it from the
 * same activity. When that broadcast arrives, the receiver rereads the member and refreshes the
 * name and avatar in place, so other screens can update this header without recreating the
 * fragment.
 */
package com.zero.smart.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.base.frame.fragment.BaseFragment;
import com.zero.smart.android.R;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.activity.AboutActivity;
import com.zero.smart.android.activity.ChooseLanguageActivity;
import com.zero.smart.android.activity.FamilyManagerActivity;
import com.zero.smart.android.activity.FeedbackActivity;
import com.zero.smart.android.activity.FqaActivity;
import com.zero.smart.android.activity.MyMessageCenterActivity;
import com.zero.smart.android.activity.QrCodeActivity;
import com.zero.smart.android.activity.SettingActivity;
import com.zero.smart.android.activity.UserCenterActivity;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.utils.AccountManager;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivUserAvatar;
    private TextView tvUserName, tvUserPhone;
    private RelativeLayout rlLink;
    private TextView tvMsgCenter, tvScan, tvFQA, tvFeedback, tvLanguage, tvAbout, tvSetting, tvFamilyManager;
    /**
     * Created and registered in init and released in onDestroy; it is nulled after unregistering
     * so a repeated onDestroy does not unregister it twice.
     */
    private MyReceiver mReceiver;

    @Override
    public void init() {
        mReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_CHANGE_USERINFO");
        // Registered against the host activity rather than the fragment, so the matching
        // unregisterReceiver call must also go through mActivity.
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void findViews() {
        ivUserAvatar = (ImageView) find(R.id.user_avatar);
        tvUserName = (TextView) find(R.id.user_name);
        tvUserPhone = (TextView) find(R.id.user_phone);
        rlLink = (RelativeLayout) find(R.id.rl_link);
        tvMsgCenter = (TextView) find(R.id.tv_msg_center);
        tvScan = (TextView) find(R.id.tv_scan);
        tvFQA = (TextView) find(R.id.tv_fqa);
        tvFeedback = (TextView) find(R.id.tv_feedback);
        tvLanguage = (TextView) find(R.id.tv_language);
        tvAbout = (TextView) find(R.id.tv_about);
        tvSetting = (TextView) find(R.id.tv_setting);
        tvFamilyManager = (TextView) find(R.id.tv_family_manager);
    }

    @Override
    public void initViewData() {
        AccountManager accountManager = AccountManager.getInstance();
        Member member = accountManager.getMember();
        String userName = member.getNickname();
        String userPhone = member.getLoginName();
        // An empty nickname falls back to the last four characters of the login name; for a login
        // name "abcd1234" the name shown is "1234". A login name shorter than four characters
        // leaves the name empty.
        if (TextUtils.isEmpty(userName)) {
            if (!TextUtils.isEmpty(userPhone) && userPhone.length() >= 4) {
                userName = userPhone.substring(userPhone.length() - 4);
            }
        }
        tvUserName.setText(userName);
        tvUserPhone.setText(userPhone);
        // The avatar is loaded last, after both text fields are set.
        loadHeader(member);
    }

    @Override
    public void bindListener() {
        rlLink.setOnClickListener(this);
        tvMsgCenter.setOnClickListener(this);
        tvScan.setOnClickListener(this);
        tvFQA.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        ivUserAvatar.setOnClickListener(this);
        tvFamilyManager.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case opens exactly one activity for the tapped view's id; a view id with no case
        // does nothing.
        switch (v.getId()) {
            case R.id.rl_link: {
                intent = new Intent(mActivity, UserCenterActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_msg_center: {
                intent = new Intent(getActivity(), MyMessageCenterActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_scan: {
                intent = new Intent(mActivity, QrCodeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_fqa: {
                intent = new Intent(mActivity, FqaActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_feedback: {
                intent = new Intent(mActivity, FeedbackActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_language: {
                intent = new Intent(mActivity, ChooseLanguageActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_about: {
                intent = new Intent(mActivity, AboutActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_setting: {
                intent = new Intent(mActivity, SettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_family_manager: {
                intent = new Intent(mActivity, FamilyManagerActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check makes the unregister run at most once per registration.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * With an empty image URL nothing is loaded and the avatar keeps its current image. Otherwise
     * Picasso shows default_header while loading and again if the load fails.
     */
    private void loadHeader(Member member) {
        String url = member.getHeadImg();
        if (!TextUtils.isEmpty(url)) {
            ZeroApplication.getInstance().getPicasso().load(url).placeholder(R.mipmap.default_header).error(
                    R.mipmap.default_header).into(ivUserAvatar);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my;
    }

    /**
     * Inner class so it can write straight into the fragment's views and reuse loadHeader.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("RECEIVER_CHANGE_USERINFO".equals(intent.getAction())) {
                AccountManager accountManager = AccountManager.getInstance();
                Member member = accountManager.getMember();
                // Unlike initViewData, an empty nickname is shown as-is here, without the
                // login-name fallback, and the login-name text is left unchanged.
                tvUserName.setText(member.getNickname());
                loadHeader(member);
            }
        }
    }

}
