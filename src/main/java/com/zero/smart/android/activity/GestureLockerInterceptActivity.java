/*
 * Gate shown after login that shows the member's nickname and lets the user through to the main
 * page only when a drawn gesture equals the gesture password on the cached Member. A wrong gesture
 * only changes the prompt, so the user can keep trying with no limit on attempts.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.widget.GestureLockView;

/**
 * 登录后手势解锁，手势与账号的手势密码一致才进入主页
 */
public class GestureLockerInterceptActivity extends BaseActivity implements GestureLockView.OnGestureListener {

    private TextView tvNickname;
    private TextView tvPrompt;
    private GestureLockView gestureLockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_locker_intercept);
    }

    @Override
    public void init() {
    }

    @Override
    public void findViews() {
        tvNickname = find(R.id.tv_nickname);
        tvPrompt = find(R.id.tv_gesture_prompt);
        gestureLockView = find(R.id.gesture_lock_view);
    }

    @Override
    public void bindListener() {
        gestureLockView.setOnGestureListener(this);
    }

    @Override
    public void initViewData() {
        tvNickname.setText(AccountManager.getInstance().getMember().getNickname());
    }

    @Override
    public void onGesture(String gesture) {
        // The drawn gesture is the receiver of equals, so a Member with no gesture password fails
        // the match instead of throwing.
        if (gesture.equals(AccountManager.getInstance().getMember().getGesturePassword())) {
            startActivityAndFinish(new Intent(this, MainActivity.class));
        } else {
            tvPrompt.setText(R.string.gesture_wrong_text);
        }
    }
}
