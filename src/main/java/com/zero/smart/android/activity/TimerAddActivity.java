/*
 * Edits one timer: an hour and minute picked on two wheels, the weekdays it repeats on, and for
 * device timers the function and value it triggers. Type 0 builds a scene timer and returns it to
 * the caller. Any other type saves a device timer on the server, adding one for deviceMac when no
 * DeviceTimer arrives and updating the given DeviceTimer otherwise. The working state lives in
 * entity and times: init seeds them from the intent, the repeat and function pickers change them
 * through onActivityResult, and Save copies the wheels into entity before returning or sending it.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.base.widget.picker_view.adapter.ArrayWheelAdapter;
import com.zero.base.widget.picker_view.lib.WheelView;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.DeviceTimer;
import com.zero.smart.android.entity.Option;
import com.zero.smart.android.entity.TimerAddEntity;
import com.zero.smart.android.presenter.GetTimerFunctionListPresenter;
import com.zero.smart.android.presenter.TimerAddPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.DataUtils;
import com.zero.smart.android.view.IDeviceTimerAddView;
import com.zero.smart.android.view.IGetTimerFunctionListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;
import zero.com.lib.handler.model.FuncValueModel;

/**
 * 定时添加/编辑
 * 类型 0：情景定时，结果以 INTENT_TIMER_ADD 返回；类型 1：设备定时，直接提交服务器
 */
public class TimerAddActivity extends BaseTitleActivity implements View.OnClickListener,
        IDeviceTimerAddView, IGetTimerFunctionListView {
    /**
     * Default type when the intent carries none; every other value is handled as a device timer.
     */
    private static final int TYPE_SCENE = 0;
    /**
     * Request codes that tell the repeat picker's result apart from the function picker's in
     * onActivityResult.
     */
    private static final int REQ_REPEAT = 1;
    private static final int REQ_FUNC = 2;

    private WheelView wvHour;
    private WheelView wvMinute;
    private View layoutRepeat;
    private TextView tvRepeat;
    private View layoutFunc;
    private TextView tvFunc;

    private int type;
    private String deviceMac;//添加设备定时
    private DeviceTimer deviceTimer;//编辑设备定时
    private String deviceType;
    /**
     * Timer being built; Save writes the wheel positions and days into it, and the function picker
     * writes function and value.
     */
    private TimerAddEntity entity;
    /**
     * Weekday options whose isSel flags mark repeat days; sent to the repeat picker and refilled
     * from its result.
     */
    private ArrayList<Option> times = new ArrayList<>();
    private ArrayList<String> hourItems = new ArrayList<>();
    private ArrayList<String> minuteItems = new ArrayList<>();

    private TimerAddPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_add);
    }

    @Override
    public void init() {
        type = getIntent().getIntExtra("INTENT_TIMER_TYPE", TYPE_SCENE);
        deviceMac = getIntent().getStringExtra("INTENT_TIMER_DEVICE_MAC");
        deviceTimer = (DeviceTimer) getIntent().getSerializableExtra("INTENT_TIMER_DEVICE_TIMER");
        deviceType = getIntent().getStringExtra("INTENT_TIMER_DEVICE_TYPE");
        // An earlier entity passed by the caller is edited in place; without one a blank entity is
        // made.
        entity = (TimerAddEntity) getIntent().getSerializableExtra("INTENT_TIMER_ITEM");
        if (entity == null) {
            entity = new TimerAddEntity();
        }
        // Seed order: days from a passed entity win; otherwise an edited device timer gives the
        // days plus hour and minute; otherwise a fresh weekday list is built.
        if (entity.times != null) {
            times.addAll(entity.times);
        } else if (deviceTimer != null) {
            // Fills times in place from the device timer's repeat data.
            DataUtils.deviceTimer2WeekOptions(deviceTimer, times);
            entity.hour = deviceTimer.getHour();
            entity.minute = deviceTimer.getMinute();
        } else {
            times.addAll(DataUtils.createWeekOptions(this));
        }
        // Wheel index equals the value: item 7 shows 07 in the hour text, so getCurrentItem can be
        // stored as the hour directly.
        for (int i = 0; i < 24; i++) {
            hourItems.add(getString(R.string.hour_text, String.format("%02d", i)));
        }
        for (int i = 0; i < 60; i++) {
            minuteItems.add(getString(R.string.minute_text, String.format("%02d", i)));
        }
        mPresenter = new TimerAddPresenter(this);
    }

    @Override
    public void findViews() {
        wvHour = find(R.id.wv_hour);
        wvMinute = find(R.id.wv_minute);
        layoutRepeat = find(R.id.layout_repeat);
        tvRepeat = find(R.id.tv_repeat);
        layoutFunc = find(R.id.layout_func);
        tvFunc = find(R.id.tv_func);
    }

    @Override
    public void bindListener() {
        layoutRepeat.setOnClickListener(this);
        layoutFunc.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        setTitle(R.string.timer_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        setRightText(R.string.save_text, this);
        setBackgroundColor(R.color.color_f3f3f3);
        wvHour.setTextSize(25);
        wvMinute.setTextSize(25);
        wvHour.setAdapter(new ArrayWheelAdapter<>(hourItems, hourItems.size()));
        // entity.hour and entity.minute index straight into the wheels, which works because of the
        // index-equals-value layout.
        wvHour.setCurrentItem(entity.hour);
        wvMinute.setAdapter(new ArrayWheelAdapter<>(minuteItems, minuteItems.size()));
        wvMinute.setCurrentItem(entity.minute);
        setRepeatViewData();
        // Scene timers have no function row; a new device timer leaves the row empty until the
        // user picks a function.
        if (type == TYPE_SCENE) {
            layoutFunc.setVisibility(View.GONE);
        } else if (deviceTimer != null) {
            // 编辑时按功能码和值码从定时功能缓存中找出功能和值
            new GetTimerFunctionListPresenter(this).getTimerFunctionList(deviceType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_repeat:
                Intent intent = new Intent(this, OptionSelectActivity.class);
                intent.putExtra("INTENT_TITLE", getString(R.string.repeat_text));
                intent.putExtra("INTENT_TYPE", OptionSelectActivity.TYPE_MULTIPLE_OPTION);
                // The current times list goes out as the picker's data and comes back whole under
                // the same key.
                intent.putExtra("INTENT_DATA_LIST", times);
                startActivityForResult(intent, REQ_REPEAT);
                break;
            case R.id.layout_func:
                intent = new Intent(this, SelectDeviceFuncListActivity.class);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("sourceFrom", 1);
                startActivityForResult(intent, REQ_FUNC);
                break;
            case R.id.rl_operation:
                // A timer must repeat on at least one day before anything is saved.
                if (DataUtils.timesIsEmpty(times)) {
                    ToastUtils.toast(this, R.string.timer_repeat_is_empty);
                    return;
                }
                entity.times = times;
                entity.hour = wvHour.getCurrentItem();
                entity.minute = wvMinute.getCurrentItem();
                // Scene timers go back to the caller as an activity result; nothing is sent to the
                // server.
                if (type == TYPE_SCENE) {
                    intent = new Intent();
                    intent.putExtra("INTENT_TIMER_ADD", entity);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // Device timers also need both a function and a value picked.
                if (entity.timerFunc == null || entity.funcValue == null) {
                    ToastUtils.toast(this, R.string.timer_func_is_empty);
                    return;
                }
                // No DeviceTimer in the intent means a new timer for deviceMac; otherwise the
                // existing timer is updated by its id.
                if (deviceTimer == null) {
                    mPresenter.deviceTimerAdd(deviceMac, entity);
                } else {
                    mPresenter.deviceTimerUpdate(deviceTimer.getId(), entity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the current choice untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQ_REPEAT) {
            List<Option> list = (List<Option>) data.getSerializableExtra("INTENT_DATA_LIST");
            // times is cleared and refilled rather than reassigned, so the same list goes to the
            // picker next time.
            times.clear();
            times.addAll(list);
            setRepeatViewData();
        } else if (requestCode == REQ_FUNC) {
            // A picked function replaces anything filled in from the cache.
            entity.timerFunc = (DeviceFuncModel) data.getSerializableExtra("curFuncModel");
            entity.funcValue = (FuncValueModel) data.getSerializableExtra("funcValue");
            setFuncViewData();
        }
    }

    /**
     * 选中的日期，以空格分隔
     */
    private void setRepeatViewData() {
        StringBuilder days = new StringBuilder();
        for (Option option : times) {
            if (option.isSel) {
                // Example: selected options named A and C give "A C", with a space only between
                // names.
                days.append(days.length() > 0 ? " " : "").append(option.name);
            }
        }
        tvRepeat.setText(days);
    }

    private void setFuncViewData() {
        // Shown only when both parts are known, as "function: value".
        if (entity.timerFunc != null && entity.funcValue != null) {
            tvFunc.setText(entity.timerFunc.getFuncName() + ": " + entity.funcValue.getName());
        }
    }

    @Override
    public void timerAddSuccess() {
        finish();
    }

    @Override
    public void timerUpdateSuccess() {
        finish();
    }

    @Override
    public void getTimerFunctionListSuccess(List<DeviceFuncModel> list) {
        // 缓存以设备类型为键
        AccountManager am = AccountManager.getInstance();
        // Skipped when the user already picked a function, so a late reply does not overwrite that
        // choice.
        if (entity.timerFunc == null) {
            // Function is looked up by device type and the stored command type; the value also by
            // the stored command data.
            entity.timerFunc = am.getTimerFuncModel(deviceType, deviceTimer.getCmdType());
            entity.funcValue = am.getTimerFuncValueModel(deviceType, deviceTimer.getCmdType(), deviceTimer.getCmdData());
            setFuncViewData();
        }
    }

    /**
     * The function row stays empty, so saving stops at the empty-function check until the user
     * picks one.
     */
    @Override
    public void getTimerFunctionListFailed(String errorCode, String errorMsg) {
    }
}
