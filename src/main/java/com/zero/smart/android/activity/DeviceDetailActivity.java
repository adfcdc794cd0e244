/*
 * Hosts the detail fragment for one device, chosen by the type of the cached device whose id
 * arrives as INTENT_DEVICE_ID. init looks the device up. initViewData then adds the matching
 * fragment with the id as its argument, or finishes when no device or fragment is found. A
 * receiver, registered in initViewData and removed in onDestroy, finishes the screen when
 * RECEIVER_CLOSE is broadcast, as the bind screens do after binding.
 */
package com.zero.smart.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zero.base.frame.activity.BaseFragmentActivity;
import com.zero.base.frame.fragment.BaseFragment;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.DeviceUtils;
import com.zero.smart.android.utils.ZeroDeviceUtils;

/**
 * 设备详情
 *
 */
public class DeviceDetailActivity extends BaseFragmentActivity {
    private Device device;
    private String deviceId;

    private MyReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void init() {
        setTitleBarVisible(false);
        deviceId = getIntent().getStringExtra("INTENT_DEVICE_ID");
        // If the id is unknown this is null, and initViewData then closes the screen.
        device = DeviceUtils.findDeviceById(deviceId);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {
        Bundle bundle = new Bundle();
        // The fragment gets only the id, not the Device object.
        bundle.putString("INTENT_DEVICE_ID", deviceId);
        BaseFragment baseFragment = device == null ? null : ZeroDeviceUtils.createFragment(device.getDeviceType());
        // An unknown device, or a device type with no fragment, closes the screen.
        if (baseFragment != null) {
            baseFragment.setArguments(bundle);
            addFragment(baseFragment, true, true, false);
        } else {
            finish();
        }

        // The receiver is registered even when finish was just called; onDestroy unregisters it in
        // that case too.
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_CLOSE");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.layout_detail_content;
    }

    /**
     * Opens DeviceWarnRecordActivity for this screen's device, passing the title string resource
     * id under "title".
     */
    public void goDeviceWarnRecord(int titleId) {
        Intent intent = new Intent(this, DeviceWarnRecordActivity.class);
        intent.putExtra("title", titleId);
        intent.putExtra("INTENT_DEVICE", device);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset stop a second unregister, and skip unregistering when
        // initViewData never registered a receiver.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("RECEIVER_CLOSE".equals(intent.getAction())) {
                finish();
            }
        }
    }
}
