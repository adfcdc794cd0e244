/*
 * Shows a device's time zone id and MAC address, both taken from the Device passed as
 * INTENT_DEVICE.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Device;

/**
 * 普通的信息展示
 *
 */
public class DeviceInfoActivity extends BaseTitleActivity {
    private TextView tvTimeZone;
    private TextView tvMacAddr;

    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
    }

    @Override
    public void init() {
        device = (Device) getIntent().getSerializableExtra("INTENT_DEVICE");
        // Without a device there is nothing to show, so the screen is closed.
        if (device == null) {
            finish();
            return;
        }
    }

    @Override
    public void findViews() {
        tvTimeZone = find(R.id.tv_time_zone);
        tvMacAddr = find(R.id.tv_mac_addr);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {
        setTitle(R.string.device_info_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);

        // Both values are read from the Device once at setup and are not updated afterwards.
        tvTimeZone.setText(device.getTimeZoneId());
        tvMacAddr.setText(device.getDeviceMac());
    }
}
