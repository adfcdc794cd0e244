/*
 * Builds the list of device types the user can pick for network setup and passes the chosen one
 * on. init pairs each name from a string-array resource with an entry of
 * ZeroDeviceUtils.selectDeviceTypes4NetConfig. initViewData shows those entries under a header
 * view. Tapping an item opens DeviceMatchingActivity with that Device, and the scan image in the
 * title bar opens QrCodeActivity. A receiver for "RECEIVER_CLOSE" finishes this screen. It is
 * registered in initViewData and unregistered in onDestroy.
 */
package com.zero.smart.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ZeroArray;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.DeviceTypeSelectAdapter;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.ZeroDeviceUtils;
import com.zero.smart.android.widget.HeaderDeviceTypeSelect;

/**
 * 设备类型选择
 */
public class DeviceTypeSelectActivity extends BaseTitleActivity implements View.OnClickListener{

    private XRecyclerView xrvDeviceTypeSel;

    private String[] deviceNames;
    /**
     * One Device per entry of deviceNames, in resource order. Adapter positions index straight
     * into this list.
     */
    private ZeroArray<Device> mList = new ZeroArray<>();

    private DeviceTypeSelectAdapter mAdapter;

    private CloseReceiver mCloseReceiver;
    private HeaderDeviceTypeSelect headerDeviceTypeSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);
    }

    @Override
    public void init() {
        deviceNames = getResources().getStringArray(R.array.device_type_sel_device_names);
        for (int i = 0; i < deviceNames.length; i++) {
            Device device = new Device();
            // The modulo cycles through the type array when there are more names than types. For
            // example, with 5 names and 3 types, names 0 to 4 get types 0, 1, 2, 0, 1. Id and
            // device type are set to the same value.
            device.setId(ZeroDeviceUtils.selectDeviceTypes4NetConfig[i % ZeroDeviceUtils.selectDeviceTypes4NetConfig.length]);
            device.setDeviceName(deviceNames[i]);
            device.setDeviceType(ZeroDeviceUtils.selectDeviceTypes4NetConfig[i % ZeroDeviceUtils.selectDeviceTypes4NetConfig.length]);
            mList.add(device);
        }
    }

    @Override
    public void findViews() {
        xrvDeviceTypeSel = (XRecyclerView) find(R.id.xrv_device_type_select);

        headerDeviceTypeSel = new HeaderDeviceTypeSelect(this);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {
        setTitle(R.string.device_select);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        setBackgroundColor(R.color.white);
        // Passes this activity as the click listener. The click reaches onClick below, which acts
        // only on the id R.id.rl_operation.
        getBaseTitleBar().setRightImage(R.mipmap.ic_scan_black, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvDeviceTypeSel.setLayoutManager(mLayoutManager);
        xrvDeviceTypeSel.addHeaderView(headerDeviceTypeSel);
        xrvDeviceTypeSel.setLoadingMoreEnabled(false);
        xrvDeviceTypeSel.setPullRefreshEnabled(false);
        mAdapter = new DeviceTypeSelectAdapter(mList);
        mAdapter.setClickCallBack(new DeviceTypeSelectAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // Positions outside mList are ignored, so a stray index starts nothing.
                if (position >= 0 && position < mList.size()) {
                    Device device = mList.get(position);
                    Intent intent = new Intent(DeviceTypeSelectActivity.this, DeviceMatchingActivity.class);
                    // The picked Device, with its name and type from init, goes to the matching
                    // screen under "INTENT_DEVICE".
                    intent.putExtra("INTENT_DEVICE", device);
                    startActivityAndFinish(intent);
                }
            }
        });
        xrvDeviceTypeSel.setAdapter(mAdapter);

        mCloseReceiver = new CloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_CLOSE");
        // Registered here rather than in onCreate. If this method never ran, mCloseReceiver stays
        // null and onDestroy skips unregistering.
        registerReceiver(mCloseReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mCloseReceiver) {
            unregisterReceiver(mCloseReceiver);
            // Cleared after unregistering so the reference is not unregistered a second time.
            mCloseReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_operation:
                startActivity(new Intent(this, QrCodeActivity.class));
                break;
            default:

                break;
        }
    }

    /**
     * Every broadcast that matches the "RECEIVER_CLOSE" filter closes the screen. Its extras are
     * not read.
     */
    private class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

}
