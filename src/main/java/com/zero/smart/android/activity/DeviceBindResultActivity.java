/*
 * Shows the outcome of binding a device by hosting DeviceMatchResultFragment full-screen without a
 * title bar. init reads the success flag. On success it also reads the bound Device and appends it
 * to the AccountManager device list. On failure it reads the message to show instead. initViewData
 * forwards all these values to the fragment and marks it as a bind flow.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;

import com.zero.base.frame.activity.BaseFragmentActivity;
import com.zero.base.frame.fragment.BaseFragment;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.fragment.DeviceMatchResultFragment;
import com.zero.smart.android.utils.AccountManager;

/**
 * 设备绑定结果
 *
 */
public class DeviceBindResultActivity extends BaseFragmentActivity {
    private boolean matchSuccess;
    private String matchTip;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_common);
    }

    @Override
    public void init() {
        matchSuccess = getIntent().getBooleanExtra("INTENT_DEVICE_MATCH_SUCCESS", false);
        if (matchSuccess) {
            device = (Device) getIntent().getSerializableExtra("INTENT_DEVICE");
            // Set room finds the device by its id in the cached list.
            AccountManager.getInstance().getDeviceList().add(device);
        } else {
            matchTip = getIntent().getStringExtra("INTENT_DEVICE_MATCH_TIP");
        }
    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {
        setTitleBarVisible(false);
        Bundle bundle = new Bundle();
        // Both outcomes' values are always put, so the fragment receives a null tip on success and
        // a null device on failure.
        bundle.putBoolean("INTENT_DEVICE_MATCH_SUCCESS", matchSuccess);
        bundle.putBoolean("INTENT_BIND_DEVICE", true);
        bundle.putString("INTENT_DEVICE_MATCH_TIP", matchTip);
        bundle.putSerializable("INTENT_DEVICE", device);
        BaseFragment fragment = new DeviceMatchResultFragment();
        fragment.setArguments(bundle);
        addFragment(fragment, true, true, false);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.layout_common_content;
    }
}
