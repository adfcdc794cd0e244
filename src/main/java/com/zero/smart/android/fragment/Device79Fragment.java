/*
 * Shows a two-state reading and a battery level from the device's data string, with a link to its
 * warning record. Characters 2 to 4 equal to 01 select the yellow open look. Characters 4 to 6,
 * read as hex, give the battery level, which is set once in initViewData.
 */
package com.zero.smart.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.DeviceWarnRecordActivity;
import com.zero.smart.android.widget.BatteryView;

import zero.com.lib.tools.Tools;

public class Device79Fragment extends BaseKeepAliveDeviceFragment {

    /**
     * Declared again here, hiding the base field of the same name; both are looked up by the same
     * id.
     */
    private TextView mTvDeviceStatus;
    private ImageView mIvDeviceStatus;
    private BatteryView mBvPercent;
    private TextView mTvWarningRecord;

    @Override
    public void findViews() {
        super.findViews();
        mTvDeviceStatus = find(R.id.tv_device_status);
        mIvDeviceStatus = find(R.id.iv_device_status);
        mBvPercent = find(R.id.bv_percent);
        mTvWarningRecord = find(R.id.tv_warning_record);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        String powerHex = null;
        // Null or too-short data throws here and leaves powerHex null, which draws the battery at
        // zero.
        try {
            powerHex = device.getDeviceData().substring(4, 6);
        } catch (Exception e) {
        }
        if (Tools.isNotEmpty(powerHex)) {
            // The hex pair becomes a fraction: "64" is 100, giving 1.0, and "32" is 50, giving
            // 0.5.
            mBvPercent.setData(36, 20, 2, Integer.valueOf(powerHex, 16) / 100.0f);
        } else {
            mBvPercent.setData(36, 20, 2, 0);
        }
        updateView();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        mTvWarningRecord.setOnClickListener(this);
    }

    /**
     * Replaces the base updateView without calling it, so the offline overlay and text set there
     * are not applied on this screen.
     */
    @Override
    protected void updateView() {
        if (Tools.isNotEmpty(device.getDeviceData()) && "01".equals(device.getDeviceData().substring(2, 4))) {
            layoutDetailCommonContent.setBackgroundResource(R.drawable.yellow_shape_gradient);
            mTvDeviceStatus.setText(R.string.device_open);
            mIvDeviceStatus.setImageResource(R.mipmap.ic_gate_magnetic_state_warn);
        } else {
            layoutDetailCommonContent.setBackgroundResource(R.drawable.blue_shape_gradient);
            mTvDeviceStatus.setText(R.string.device_close);
            mIvDeviceStatus.setImageResource(R.mipmap.ic_gate_magnetic_state_nor);
        }
    }

    @Override
    protected void dealCmdData(String cmdData) {
        updateView();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_79;
    }

    /**
     * The warning record link passes the device and a title resource id to
     * DeviceWarnRecordActivity.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_warning_record:
                Intent intent = new Intent(getActivity(), DeviceWarnRecordActivity.class);
                intent.putExtra("title", R.string.device_warn_record);
                intent.putExtra("INTENT_DEVICE", device);
                startActivity(intent);
                break;
        }
    }

}
