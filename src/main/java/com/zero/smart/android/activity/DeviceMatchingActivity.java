package com.zero.smart.android.activity;

import android.os.Bundle;

import com.zero.base.frame.activity.BaseFragmentActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.fragment.DeviceMatchFirstStepFragment;

/**
 * 设备配网：依次显示配网的各个步骤
 */
public class DeviceMatchingActivity extends BaseFragmentActivity {
    /**
     * The type chosen on the type list (id and type are the same value).
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_common);
    }

    @Override
    public void init() {
        // Null when the intent carries no INTENT_DEVICE extra. The step fragments read it through
        // getDevice().
        device = (Device) getIntent().getSerializableExtra("INTENT_DEVICE");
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
        // The steps carry on from here with startFragment; each has its own title bar.
        addFragment(new DeviceMatchFirstStepFragment(), true, true, false);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.layout_common_content;
    }

    /**
     * Every step gets the same object, so a change made by one step is seen by the next.
     */
    public Device getDevice() {
        return device;
    }
}
