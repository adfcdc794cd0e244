/*
 * Lists a device's operation log in a pull-to-refresh, load-more list, paging by record time. The
 * device comes from INTENT_DEVICE, and its MAC identifies the log in every DeviceLogPresenter
 * request. A refresh asks with an empty condition and replaces the list. Loading more asks with
 * the record time of the last item and appends the results. Results come back through the
 * IDeviceLogView callbacks, and a RECEIVER_REFRESH_PAGE broadcast reloads the first page.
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
import com.zero.smart.android.adapter.DeviceLogAdapter;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.DeviceLog;
import com.zero.smart.android.presenter.DeviceLogPresenter;
import com.zero.smart.android.view.IDeviceLogView;

import java.util.List;

/**
 * 设备操作记录
 *
 */
public class DeviceLogActivity extends BaseTitleActivity implements IDeviceLogView {
    private static final String TAG = DeviceLogActivity.class.getSimpleName();

    private XRecyclerView xrvDeviceWarning;
    private Device device;

    private DeviceLogAdapter mAdapter;

    /**
     * The adapter displays this list directly, so every change here is followed by
     * notifyDataSetChanged; only the success callback changes it.
     */
    private ZeroArray<DeviceLog> mList = new ZeroArray<>();

    private DeviceLogPresenter mPresenter;

    private MyReceiver mMyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_log);
    }

    @Override
    public void init() {
        setTitle(R.string.operation_record);
        setLeftText(R.string.back_text, R.drawable.arrow_left);

        setBackgroundColor(R.color.color_f3f3f3);
        device = (Device) getIntent().getSerializableExtra("INTENT_DEVICE");
        mPresenter = new DeviceLogPresenter(this);
        // Registered here and unregistered in onDestroy; in between, each matching broadcast
        // reloads the first page.
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_REFRESH_PAGE");
        registerReceiver(mMyReceiver, filter);
    }

    @Override
    public void findViews() {
        xrvDeviceWarning = find(R.id.xrv_device_warning);
    }

    @Override
    public void bindListener() {
        xrvDeviceWarning.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh");
                // An empty condition requests the first page and tells the success callback to
                // clear the list before adding.
                mPresenter.getDeviceLogList(device.getDeviceMac(), "");
            }

            @Override
            public void onLoadMore() {
                Log.e(TAG, "onLoadMore");

                // The cursor is the last loaded item's record time: with 20 items loaded, the 20th
                // item's time is sent and the answer is appended after it. With nothing loaded, no
                // request is made.
                if (!mList.isEmpty()) {
                    mPresenter.getDeviceLogList(device.getDeviceMac(), mList.get(mList.size() - 1).getRecordTime());
                }
            }

            @Override
            public void onSkip() {

            }
        });
    }

    @Override
    public void initViewData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvDeviceWarning.setLayoutManager(manager);
        xrvDeviceWarning.setRefreshProgressStyle(22);
        xrvDeviceWarning.setLoadingMoreProgressStyle(7);
        xrvDeviceWarning.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);

        xrvDeviceWarning.setLoadingMoreEnabled(true);
        xrvDeviceWarning.setPullRefreshEnabled(true);

        mAdapter = new DeviceLogAdapter(mList);
        xrvDeviceWarning.setAdapter(mAdapter);

        // Triggers the list's refresh, so the first page is loaded through onRefresh.
        xrvDeviceWarning.refresh();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMyReceiver != null) {
            unregisterReceiver(mMyReceiver);
            mMyReceiver = null;
        }
    }

    @Override
    public void getDeviceLogListSuccess(List<DeviceLog> list, String condition) {
        // An empty page leaves the current list untouched, even on refresh, so old entries stay
        // when nothing comes back.
        if (!list.isEmpty()) {
            if (TextUtils.isEmpty(condition)) {
                mList.clear();
            }
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        // The loading indicator is stopped on success and on failure alike, whether or not data
        // arrived.
        if (xrvDeviceWarning != null) {
            xrvDeviceWarning.refreshComplete();
        }
    }

    @Override
    public void getDeviceLogListFailed(String result, String message) {
        if (xrvDeviceWarning != null) {
            xrvDeviceWarning.refreshComplete();
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.getDeviceLogList(device.getDeviceMac(), "");
        }
    }
}
