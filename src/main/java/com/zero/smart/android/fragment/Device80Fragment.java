/*
 * Shows a normal or warning state and a battery level read from the device's data string, plus a
 * link to the warning record. Characters 2 to 4 equal to 01 select the yellow warning look, and
 * any other value shows the blue normal look. The battery level is drawn once, in initViewData.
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

public class Device80Fragment extends BaseKeepAliveDeviceFragment {

    /**
     * Hides the base field of the same name; both are looked up with the same id.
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
        // A null or short data string throws here and leaves powerHex null, so the battery draws
        // as zero.
        try {
            powerHex = device.getDeviceData().substring(4, 6);
        } catch (Exception e) {
        }
        if (Tools.isNotEmpty(powerHex)) {
            // Hex to fraction: "50" is 80, drawn as 0.8.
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
     * Does not call the base updateView, so the offline overlay and text from the base are never
     * applied here.
     */
    @Override
    protected void updateView() {
        if (Tools.isNotEmpty(device.getDeviceData()) && "01".equals(device.getDeviceData().substring(2, 4))) {
            layoutDetailCommonContent.setBackgroundResource(R.drawable.yellow_shape_gradient);
            mTvDeviceStatus.setText(R.string.device_warning);
            mIvDeviceStatus.setImageResource(R.mipmap.ic_water_invasion_state_warn);
        } else {
            layoutDetailCommonContent.setBackgroundResource(R.drawable.blue_shape_gradient);
            mTvDeviceStatus.setText(R.string.device_normal);
            mIvDeviceStatus.setImageResource(R.mipmap.ic_water_invasion_state_nor);
        }
    }

    /**
     * cmdData is ignored; the view redraws from the device's stored data.
     */
    @Override
    protected void dealCmdData(String cmdData) {
        updateView();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_80;
    }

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
