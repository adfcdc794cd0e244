/*
 * Shows whether a device is in a warning state and how full its battery is. The first hex byte of
 * the stored device data selects the warning or normal look, and the second sets the battery
 * gauge. Reports trigger only a redraw of the warning look, because the gauge is set once in
 * initViewData. One button opens the warning record list and another sends a stop command.
 */
package com.zero.smart.android.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.DeviceWarnRecordActivity;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.widget.BatteryView;

import zero.com.lib.tools.Tools;

public class Device83Fragment extends BaseKeepAliveDeviceFragment {

    private TextView mTvDeviceStatus;

    private ImageView mIvDeviceStatus;

    private BatteryView mBvPercent;

    private TextView mTvWarningRecord;

    private TextView mTvStop;

    @Override
    public void findViews() {
        super.findViews();
        mTvDeviceStatus = find(R.id.tv_device_status);
        mIvDeviceStatus = find(R.id.iv_device_status);
        mBvPercent = find(R.id.bv_percent);
        mTvWarningRecord = find(R.id.tv_warning_record);
        mTvStop = find(R.id.tv_stop);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Any exception while reading chars 2 to 4, e.g. null or too-short data, is swallowed and
        // leaves percentHex null, which draws an empty gauge.
        String percentHex = null;
        try {
            percentHex = device.getDeviceData().substring(2, 4);
        } catch (Exception e) {
        }
        if (Tools.isNotEmpty(percentHex)) {
            // The byte is read as a percentage and scaled: "32" is 50, which gives 0.5f; bytes
            // above 0x64 give more than 1.
            mBvPercent.setData(36, 20, 2, Integer.valueOf(percentHex, 16) / 100f);
        } else {
            mBvPercent.setData(36, 20, 2, 0f);
        }
        updateView();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        mTvWarningRecord.setOnClickListener(this);
        mTvStop.setOnClickListener(this);
    }

    /**
     * The warning look shows only when the data starts with "01"; anything else, empty data
     * included, shows normal. No online check is made, and super.updateView is not called.
     */
    @Override
    protected void updateView() {
        if (Tools.isNotEmpty(device.getDeviceData())
                && "01".equals(device.getDeviceData().substring(0, 2))) {

            layoutDetailCommonContent.setBackgroundResource(R.drawable.yellow_shape_gradient);
            mTvDeviceStatus.setText(R.string.device_warning);

            mIvDeviceStatus.setImageResource(R.mipmap.ic_smoke_sensor_state_warn);
        } else {
            layoutDetailCommonContent.setBackgroundResource(R.drawable.blue_shape_gradient);
            mTvDeviceStatus.setText(R.string.device_normal);

            mIvDeviceStatus.setImageResource(R.mipmap.ic_smoke_sensor_state_nor);
        }
    }

    /**
     * cmdData is unused; the redraw reads the stored device data and leaves the battery gauge as
     * it was.
     */
    @Override
    protected void dealCmdData(String cmdData) {
        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_warning_record:
                Intent intent = new Intent(getActivity(), DeviceWarnRecordActivity.class);
                // The title is passed as a string resource id, alongside the device.
                intent.putExtra("title", R.string.device_warn_record);
                intent.putExtra("INTENT_DEVICE", device);
                startActivity(intent);
                break;
            case R.id.tv_stop:
                // Sends command "03" with payload "FF"; no online check is made first.
                CmdUtils.sendCmd(device, "03", "FF");
                Log.e("yee", "=====stop=====");
                break;
            default:
                break;
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_83;
    }
}
