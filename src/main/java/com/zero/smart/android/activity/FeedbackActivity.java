/*
 * Collects a feedback text and a contact and sends them through FeedbackPresenter. When the
 * INTENT_DEVICE extra carries a device with a non-empty MAC, the feedback is sent for that device.
 * Otherwise it goes as general user feedback. The presenter reports back through feedbackSuccess,
 * which closes the screen, or feedbackFailed, which shows the message and keeps the input.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.DeviceFeedback;
import com.zero.smart.android.presenter.FeedbackPresenter;
import com.zero.smart.android.view.IFeedbackView;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseTitleActivity implements View.OnClickListener, IFeedbackView {
    private EditText etFeedbackEdit;
    private EditText etContact;
    private TextView btnCommit;

    private FeedbackPresenter feedbackPresenter;

    /**
     * Trimmed field values written by checkInfo and read by onClick right after it returns true.
     */
    private String remark;
    private String contact;

    /**
     * Set in init. isDeviceFeedback is true only when a device with a non-empty MAC was passed, so
     * device is non-null whenever it is true.
     */
    private Device device;
    private boolean isDeviceFeedback = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void init() {
        feedbackPresenter = new FeedbackPresenter(this);
        getIntent();
        device = (Device) getIntent().getSerializableExtra("INTENT_DEVICE");
        // A null device or an empty MAC leaves isDeviceFeedback false, which routes the text to
        // userFeedback.
        if(device != null){
            String deviceMac = device.getDeviceMac();
            if (!TextUtils.isEmpty(deviceMac)){
                isDeviceFeedback = true;
            }
        }
    }

    @Override
    public void findViews() {
        etFeedbackEdit = find(R.id.edit_feedback);
        etContact = find(R.id.et_contact);
        btnCommit = find(R.id.btn_commit);
    }

    @Override
    public void bindListener() {
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        setTitle(R.string.feedback_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();

        switch (vId){
            case R.id.btn_commit:
                // checkInfo must run first, because it fills remark and contact.
                if (checkInfo()){
                    if (isDeviceFeedback){
                        feedbackPresenter.feedback(device.getDeviceMac(), remark, contact);
                    }else {
                        feedbackPresenter.userFeedback(remark, contact);
                    }

                }
                break;
        }
    }

    /**
     * Both fields are trimmed, so text made only of spaces counts as empty. If either is empty,
     * the empty_remark_contact toast is shown and nothing is sent.
     */
    private boolean checkInfo(){
        remark = etFeedbackEdit.getText().toString().trim();
        contact = etContact.getText().toString().trim();
        if (TextUtils.isEmpty(remark) || TextUtils.isEmpty(contact)){
            ToastUtils.toast(this, R.string.empty_remark_contact);
            return false;
        }

        return true;

    }


    /** IFeedbackView interface **/

    @Override
    public void feedbackSuccess(DeviceFeedback deviceFeedback) {
        // On success the screen closes; on failure the text stays for another try.
        ToastUtils.toast(this, R.string.feedback_success);
        finish();

    }

    @Override
    public void feedbackFailed(String code, String message) {
        ToastUtils.toast(this, message);
    }
}
