/*
 * Screen that shares one device with another member, identified by a contact string. The device
 * arrives as a Serializable "INTENT_DEVICE" extra, and the confirm button is enabled only while
 * the trimmed contact is non-empty. A click passes the device MAC and the contact to
 * ShareDeviceToMemberPresenter. On shareSuccess, the resulting DeviceShare is returned to the
 * caller under "SHARE_TO_MEMBER" with RESULT_OK.
 */
package com.zero.smart.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.DeviceShare;
import com.zero.smart.android.presenter.ShareDeviceToMemberPresenter;
import com.zero.smart.android.utils.EditTextTextWatcher;
import com.zero.smart.android.view.IShareDeviceToMemberView;

/**
 * 添加分享设备到会员页面
 */

public class AddShareMemberActivity extends BaseTitleActivity implements IShareDeviceToMemberView {

    private ShareDeviceToMemberPresenter shareDeviceToMemberPresenter;
    private EditText etMemberContact;
    private TextView btnSure;

    /**
     * Updated and trimmed on every text change, then read by the confirm click.
     */
    private String contact;
    protected Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_member);
    }

    @Override
    public void init() {
        shareDeviceToMemberPresenter = new ShareDeviceToMemberPresenter(this);
        Intent intent = getIntent();
        // Null when the caller passes no device.
        device = (Device) intent.getSerializableExtra("INTENT_DEVICE");
    }

    @Override
    public void findViews() {
        etMemberContact = find(R.id.et_member_contact);
        btnSure = find(R.id.btn_sure);
    }

    @Override
    public void bindListener() {
        etMemberContact.addTextChangedListener(new EditTextTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                contact = etMemberContact.getText().toString().trim();
                if (!TextUtils.isEmpty(contact)) {
                    btnSure.setEnabled(true);
                } else {
                    btnSure.setEnabled(false);
                }
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks both the device and the contact, so a click with either one missing sends
                // nothing.
                if (device != null && !TextUtils.isEmpty(contact)) {
                    shareDeviceToMemberPresenter.shareDevice(device.getDeviceMac(),contact);
                }
            }
        });
    }

    @Override
    public void initViewData() {
        setTitle(R.string.add_share);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
    }

    @Override
    public void shareSuccess(DeviceShare deviceShare) {
        Intent intent = new Intent();
        intent.putExtra("SHARE_TO_MEMBER",deviceShare);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
