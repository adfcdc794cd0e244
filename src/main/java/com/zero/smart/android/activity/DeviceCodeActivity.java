/*
 * Lets the user type a device code and bind it through DeviceMatchBindPresenter, which reports
 * back through the IDeviceMatchBindView callbacks. Each edit stores the trimmed text in
 * macAddress, and the commit button sends that value. Either outcome first broadcasts
 * RECEIVER_CLOSE, which makes an open DeviceDetailActivity finish. It then moves on to
 * DeviceBindResultActivity, carrying either the device or the error message.
 */
package com.zero.smart.android.activity;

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
import com.zero.smart.android.presenter.DeviceMatchBindPresenter;
import com.zero.smart.android.utils.EditTextTextWatcher;
import com.zero.smart.android.view.IDeviceMatchBindView;

/**
 * 输入设备码
 *
 */
public class DeviceCodeActivity extends BaseTitleActivity implements IDeviceMatchBindView {
    private EditText etDeviceCode;
    private TextView btnCommit;

    private DeviceMatchBindPresenter deviceMatchBindPresenter;

    /**
     * Trimmed code from the input box, kept current by the text watcher; it is the value the
     * commit button sends.
     */
    private String macAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_code);
    }

    @Override
    public void init() {
        deviceMatchBindPresenter = new DeviceMatchBindPresenter(this);
    }

    @Override
    public void findViews() {
        etDeviceCode = find(R.id.et_device_code);
        btnCommit = find(R.id.btn_commit);
    }

    @Override
    public void bindListener() {
        etDeviceCode.addTextChangedListener(new EditTextTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                macAddress = etDeviceCode.getText().toString().trim();
                // The button is enabled only while there is a code.
                btnCommit.setEnabled(!TextUtils.isEmpty(macAddress));
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After any edit the button is disabled while the trimmed code is empty, so a
                // click sends the last non-empty code stored by the watcher.
                deviceMatchBindPresenter.bindDevice(macAddress);
            }
        });
    }

    @Override
    public void initViewData() {
        setTitle(R.string.device_code_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
    }

    @Override
    public void deviceBindSuccess(Device device) {
        // The broadcast reaches listeners such as DeviceDetailActivity, which finish when they
        // receive it.
        sendBroadcast(new Intent("RECEIVER_CLOSE"));
        Intent intent = new Intent(this, DeviceBindResultActivity.class);
        intent.putExtra("INTENT_DEVICE_MATCH_SUCCESS", true);
        intent.putExtra("INTENT_DEVICE", device);
        startActivityAndFinish(intent);
    }

    @Override
    public void deviceBindFailed(String result, String message) {
        sendBroadcast(new Intent("RECEIVER_CLOSE"));
        Intent intent = new Intent(this, DeviceBindResultActivity.class);
        // The result screen shows message as its tip; result is not passed on.
        intent.putExtra("INTENT_DEVICE_MATCH_SUCCESS", false);
        intent.putExtra("INTENT_DEVICE_MATCH_TIP", message);
        startActivityAndFinish(intent);
    }
}
