/*
 * Sets or changes the member's gesture password: the user draws a gesture twice, and only a
 * matching second drawing is saved. onGesture keeps the first drawing in firstGesture and compares
 * the next one against it. On a match it writes the gesture into the cached Member and sends that
 * Member through MemberUpdatePresenter. The presenter answers through updateSuccess, which toasts
 * and closes the screen, or updateFailed, which shows the message and stays open.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.presenter.MemberUpdatePresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.IMemberUpdateView;
import com.zero.smart.android.widget.GestureLockView;

/**
 * 设置/修改手势密码：绘制两次一致后保存
 */
public class GestureLockerActivity extends BaseTitleActivity implements IMemberUpdateView, GestureLockView.OnGestureListener {

    private MemberUpdatePresenter memberUpdatePresenter;
    private TextView tvPrompt;
    private GestureLockView gestureLockView;
    /**
     * First drawing of the current attempt; null means the next gesture starts a new attempt.
     */
    private String firstGesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_locker);
    }

    @Override
    public void init() {
        memberUpdatePresenter = new MemberUpdatePresenter(this);
    }

    @Override
    public void findViews() {
        tvPrompt = find(R.id.tv_gesture_prompt);
        gestureLockView = find(R.id.gesture_lock_view);
    }

    @Override
    public void bindListener() {
        gestureLockView.setOnGestureListener(this);
    }

    @Override
    public void initViewData() {
        setTitle(R.string.gesture_set_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
    }

    @Override
    public void onGesture(String gesture) {
        // Example: drawing A then A saves A; drawing A then B clears firstGesture, so the next
        // drawing starts over as a first drawing.
        if (firstGesture == null) {
            firstGesture = gesture;
            tvPrompt.setText(R.string.gesture_draw_again_text);
        } else if (firstGesture.equals(gesture)) {
            // 用户中心在 onResume 中读取内存中的 Member
            Member member = AccountManager.getInstance().getMember();
            // The gesture goes into the cached Member itself, and that same object is what the
            // presenter sends.
            member.setGesturePassword(gesture);
            memberUpdatePresenter.memberUpdate(member);
        } else {
            firstGesture = null;
            tvPrompt.setText(R.string.gesture_differ_text);
        }
    }

    @Override
    public void updateSuccess() {
        ToastUtils.toast(this, R.string.gesture_saved_text);
        finish();
    }

    @Override
    public void updateFailed(String code, String message) {
        // firstGesture is not reset here, so drawing the same gesture again sends the update
        // again.
        ToastUtils.toast(this, message);
    }

    @Override
    public void uploadSuccess(String url) {
    }
}
