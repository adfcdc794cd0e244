/*
 * Shows a device's warning records with pull-to-refresh and time-keyed load-more paging. The
 * device comes from "INTENT_DEVICE", and the title from an optional EXTRA_KEY_TITLE. Each request
 * sends DeviceWarnRecordPresenter the device MAC and a timestamp. An empty timestamp means reload
 * from the start; the recordTime of the last loaded record means fetch the next page. The success
 * callback clears the list only on a reload, appends the new records, and stops the loading
 * indicator. A "RECEIVER_REFRESH_PAGE" broadcast triggers a reload, and that receiver lives from
 * init to onDestroy.
 */
package com.zero.smart.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ZeroArray;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.DeviceWarnAdapter;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.DeviceWarnRecord;
import com.zero.smart.android.presenter.DeviceWarnRecordPresenter;
import com.zero.smart.android.view.IDeviceWarnRecordView;

import java.util.List;

/**
 * 预警记录
 */
public class DeviceWarnRecordActivity extends BaseTitleActivity implements IDeviceWarnRecordView{

    private static final String TAG = "DeviceWarnRecordActivity";

    private XRecyclerView xrvDeviceWarning;
    private ZeroArray<DeviceWarnRecord> mList = new ZeroArray<>();
    private DeviceWarnAdapter mAdapter;

    private DeviceWarnRecordPresenter mPresenter;

    /**
     * Extra key whose value is read as an int string-resource id, not as text. If the extra is
     * absent, the title falls back to device_warn_record.
     */
    public static final String EXTRA_KEY_TITLE = "title";

    private Device device;
    private MyReceiver mMyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_warning);
    }

    @Override
    public void init() {
        setTitle(getIntent().getIntExtra(EXTRA_KEY_TITLE, R.string.device_warn_record));
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        setBackgroundColor(R.color.color_f3f3f3);

        // Every presenter call below reads this device's MAC, so the caller must supply it.
        device = (Device) getIntent().getSerializableExtra("INTENT_DEVICE");

        mPresenter = new DeviceWarnRecordPresenter(this);

        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_REFRESH_PAGE");
        registerReceiver(mMyReceiver, filter);
    }

    @Override
    public void findViews() {
        xrvDeviceWarning = (XRecyclerView) find(R.id.xrv_device_warning);
    }

    @Override
    public void bindListener() {
        xrvDeviceWarning.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh");
                // An empty timestamp marks a full reload. getDeviceWarnRecordListSuccess then
                // replaces the list instead of appending.
                mPresenter.getDeviceWarnRecordList(device.getDeviceMac(), "");
            }

            @Override
            public void onLoadMore() {
                Log.e(TAG, "onLoadMore");
                // With no records there is no cursor to page from, so load-more does nothing. For
                // example, when 20 records are loaded, the 20th record's recordTime is sent to
                // fetch the following page.
                if (!mList.isEmpty()) {
                    mPresenter.getDeviceWarnRecordList(device.getDeviceMac(), mList.get(mList.size() - 1).recordTime);
                }
            }

            @Override
            public void onSkip() {

            }
        });

    }

    @Override
    public void initViewData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvDeviceWarning.setLayoutManager(mLayoutManager);
        // Progress styles are passed as plain integers to the XRecyclerView indicators.
        xrvDeviceWarning.setRefreshProgressStyle(22);
        xrvDeviceWarning.setLoadingMoreProgressStyle(7);
        xrvDeviceWarning.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);

        xrvDeviceWarning.setLoadingMoreEnabled(true);
        xrvDeviceWarning.setPullRefreshEnabled(true);

        mAdapter = new DeviceWarnAdapter(mList);
        xrvDeviceWarning.setAdapter(mAdapter);
        // The first load goes through refresh(), so pull-to-refresh must be enabled and the
        // listener from bindListener must be set.
        xrvDeviceWarning.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMyReceiver) {
            unregisterReceiver(mMyReceiver);
            mMyReceiver = null;
        }

    }

    @Override
    public void getDeviceWarnRecordListSuccess(List<DeviceWarnRecord> deviceWarnRecordList, String timestamp) {
        // An empty answer leaves the shown records untouched, even on a reload.
        if (!deviceWarnRecordList.isEmpty()) {
            //时间戳为空表示刷新, 先清空原有数据
            if (TextUtils.isEmpty(timestamp)) {
                // Clearing happens only when a non-empty reload arrives. Old rows stay on screen
                // until their replacement is in hand.
                mList.clear();
            }
            mList.addAll(deviceWarnRecordList);
            mAdapter.notifyDataSetChanged();
        }
        if (null != xrvDeviceWarning) {
            // Called after both reloads and page loads, so whichever indicator is running stops.
            xrvDeviceWarning.refreshComplete();
        }
    }

    @Override
    public void getDeviceWarnRecordListFailed(String errorCode, String errorMsg) {
        // Failures leave the list as it is and only end the indicator.
        if (null != xrvDeviceWarning) {
            xrvDeviceWarning.refreshComplete();
        }
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same empty-timestamp request as a pull-to-refresh. A non-empty answer replaces the
            // whole list.
            mPresenter.getDeviceWarnRecordList(device.getDeviceMac(), "");
        }
    }

}
