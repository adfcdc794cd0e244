/*
 * Lists the timers of one device and lets the user open, switch, delete or add them. The device
 * comes from the "INTENT_DEVICE" extra in init, and its MAC and type are read by later steps. The
 * list is fetched again through DeviceTimerListPresenter on every onResume. Switch and delete
 * requests go to that presenter, and its callbacks change mList in place. Because the adapter
 * holds the same mList, each change is followed by notifyDataSetChanged. Row clicks and the
 * title-bar add button both open TimerAddActivity: a row passes its DeviceTimer, and the add
 * button passes the device MAC.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ZeroArray;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.TimerListAdapter;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.DeviceTimer;
import com.zero.smart.android.presenter.DeviceFuncModelPresenter;
import com.zero.smart.android.presenter.DeviceTimerListPresenter;
import com.zero.smart.android.view.IDeviceTimerListView;
import com.zero.smart.android.view.ISelectDeviceFuncListView;

import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;

/**
 * 定时列表
 */
public class TimerListActivity extends BaseTitleActivity implements
        IDeviceTimerListView, ISelectDeviceFuncListView,
        View.OnClickListener {

    private DeviceTimerListPresenter mPresenter;
    private DeviceFuncModelPresenter dviceFuncModelPresenter;

    private XRecyclerView xrvTimer;
    private ImageView ivEmpty;
    private Device device;

    private TimerListAdapter mAdapter;
    /**
     * The adapter gets this same instance in initViewData, so lists are filled by clear, addAll
     * and remove on it and never by assigning a new list.
     */
    private ZeroArray<DeviceTimer> mList = new ZeroArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_list);
    }

    @Override
    public void init() {
        mPresenter = new DeviceTimerListPresenter(this);
        dviceFuncModelPresenter = new DeviceFuncModelPresenter();
        // The extra must be present, because initViewData, onResume and the click handlers all
        // call methods on device without a null check.
        device = (Device) getIntent().getSerializableExtra("INTENT_DEVICE");
        // Results come back through getTimerFunctionListSuccess and getTimerFunctionListFailed,
        // which leave the screen unchanged.
        dviceFuncModelPresenter.getTimerFunctionList(device.getDeviceType(), this);
    }

    @Override
    public void findViews() {
        ivEmpty = find(R.id.iv_empty);
        xrvTimer = find(R.id.xrv_timer);
    }

    @Override
    public void initViewData() {
        setTitle(R.string.timer_list);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        setBackgroundColor(R.color.white);
        getBaseTitleBar().setRightImage(R.mipmap.ic_scene_add, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvTimer.setLayoutManager(layoutManager);
        // Paging and pull-to-refresh are turned off; instead, onResume reloads the whole list.
        xrvTimer.setLoadingMoreEnabled(false);
        xrvTimer.setPullRefreshEnabled(false);
        mAdapter = new TimerListAdapter(mList, device.getDeviceType());
        mAdapter.setClickCallBack(new TimerListAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // Positions outside mList are ignored, here and in the other two callbacks.
                if (position >= 0 && position < mList.size()) {
                    DeviceTimer deviceTimer = mList.get(position);
                    Intent intent = new Intent(TimerListActivity.this, TimerAddActivity.class);
                    intent.putExtra("INTENT_TIMER_TYPE", 1);
                    intent.putExtra("INTENT_TIMER_DEVICE_TIMER", deviceTimer);
                    intent.putExtra("INTENT_TIMER_DEVICE_TYPE", device.getDeviceType());
                    TimerListActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onSwitchClick(int position, boolean on) {
                if (position >= 0 && position < mList.size()) {
                    DeviceTimer deviceTimer = mList.get(position);
                    // A switch turned on sends "1" and one turned off sends "2", together with the
                    // timer id.
                    mPresenter.deviceTimerSwitch(deviceTimer.getId(), on ? "1" : "2");
                }
            }

            @Override
            public void onDelItem(int position) {
                if (position >= 0 && position < mList.size()) {
                    DeviceTimer deviceTimer = mList.get(position);
                    // The row position goes with the request, so timerDelSuccess can remove that
                    // row by index without looking up the id.
                    mPresenter.deviceTimerDelete(deviceTimer.getId(), position);
                }
            }
        });
        xrvTimer.setAdapter(mAdapter);
    }

    @Override
    public void bindListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the list is fetched on every resume, timers added or edited in TimerAddActivity
        // show up on return.
        mPresenter.getDeviceTimerList(device.getDeviceMac());
    }

    @Override
    public void getSceneFunctionListSuccess(List<DeviceFuncModel> functionList) {
    }

    @Override
    public void getSceneFunctionListFailed(String code, String message) {
    }

    @Override
    public void getTimerFunctionListSuccess(List<DeviceFuncModel> functionList) {
    }

    @Override
    public void getTimerFunctionListFailed(String code, String message) {
    }

    @Override
    public void getTimerListSuccess(List<DeviceTimer> list) {
        // A null or empty result shows the empty image and returns before mList or the adapter are
        // touched.
        if (list == null || list.isEmpty()) {
            xrvTimer.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.VISIBLE);
            return;
        }
        ivEmpty.setVisibility(View.GONE);
        xrvTimer.setVisibility(View.VISIBLE);

        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getTimerListFailed(String code, String message) {
    }

    @Override
    public void timerSwitchSuccess(String id, String status) {
        // Every timer whose id matches gets the new status, and the match is done with id.equals,
        // so id must not be null.
        for (DeviceTimer timer : mList) {
            if (id.equals(timer.getId())) {
                timer.setExcuteStatus(status);
            }
        }
    }

    @Override
    public void timerSwitchFailed(String codeError, String msgError) {
        // The rows are redrawn from mList, which did not change, so the switch shows the stored
        // state again.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void timerDelSuccess(int position) {
        // This uses the same index that was passed to deviceTimerDelete. For example, deleting the
        // only timer at position 0 leaves mList empty and swaps the list for the empty image.
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
            if (mList.isEmpty()) {
                xrvTimer.setVisibility(View.GONE);
                ivEmpty.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the rl_operation id is handled, and it starts a new timer for the device MAC
            // instead of passing an existing DeviceTimer.
            case R.id.rl_operation:
                Intent intent = new Intent(TimerListActivity.this, TimerAddActivity.class);
                intent.putExtra("INTENT_TIMER_TYPE", 1);
                intent.putExtra("INTENT_TIMER_DEVICE_MAC", device.getDeviceMac());
                intent.putExtra("INTENT_TIMER_DEVICE_TYPE", device.getDeviceType());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
