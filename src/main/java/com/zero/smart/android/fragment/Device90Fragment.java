/*
 * Drives a heater's detail screen. It splits the device's hex status string into two-character
 * fields with CmdUtils.hexstr2Arr, paints the temperature, mode, lock and countdown views from
 * them, and turns taps into CmdUtils.sendCmd commands. Field 1 is the power state, 4 the mode and
 * 5 the lock state throughout. Status pushes reach dealCmdData, which rebuilds countDownEntity and
 * repaints. That entity is also handed to the countdown screen, whose result onActivityResult
 * encodes and sends. bindListener depends on findViews having filled the view fields first.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.CountDownActivity;
import com.zero.smart.android.entity.CountDownEntity;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.utils.DataUtils;

import zero.com.lib.tools.Tools;

/**
 * 加热器
 */
public class Device90Fragment extends BaseKeepAliveDeviceFragment {
    /**
     * Request code for the countdown screen; onActivityResult reacts only to results carrying it.
     */
    private static final int REQ_COUNT_DOWN = 0x001;

    private TextView tvCurrentTemperature;
    private TextView tvSetTemperature;
    private ImageView ivCurrentStatus;
    private TextView tvPower;
    private TextView tvTemperature;
    private TextView tvSleep;
    private TextView tvCountdown;
    private ImageView ivLock;
    private ImageView ivDecreaseDegree;
    private ImageView ivIncreaseDegree;
    private TextView tvTempUnit;

    /**
     * Last countdown reported by the device, or null. dealCmdData replaces it on each push,
     * updateView drops it once its scheduled action already matches the power state, and onClick
     * passes it as the INTENT_COUNT_DOWN extra.
     */
    protected CountDownEntity countDownEntity;

    private TextView tvCountdownTip;

    @Override
    public void findViews() {
        super.findViews();
        // layoutDetailCommonContent is inherited; it is looked up here because updateView
        // recolours it for the on and off states.
        layoutDetailCommonContent = find(R.id.layout_detail_common_content);
        tvCurrentTemperature = (TextView) find(R.id.fragment_heater_device_tv_current_temperature);
        tvSetTemperature = (TextView) find(R.id.fragment_heater_device_tv_set_temperature);
        ivCurrentStatus = (ImageView) find(R.id.fragment_heater_device_iv_current_status);
        tvTempUnit = (TextView) find(R.id.fragment_heater_temp_unit);
        ivLock = (ImageView) find(R.id.fragment_heater_device_iv_lock);
        ivDecreaseDegree = (ImageView) find(R.id.fragment_heater_device_iv_decrease_degree);
        ivIncreaseDegree = (ImageView) find(R.id.fragment_heater_device_iv_increase_degree);
        tvPower = (TextView) find(R.id.fragment_heater_device_tv_power);
        tvTemperature = (TextView) find(R.id.fragment_heater_device_tv_temperature);
        tvSleep = (TextView) find(R.id.fragment_heater_device_tv_sleep);
        tvCountdown = (TextView) find(R.id.fragment_heater_device_tv_count_down);
        tvCountdownTip = (TextView) find(R.id.fragment_heater_device_tv_tip);
    }

    @Override
    public void bindListener() {
        super.bindListener();
        ivLock.setOnClickListener(this);
        ivIncreaseDegree.setOnClickListener(this);
        ivDecreaseDegree.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvTemperature.setOnClickListener(this);
        tvSleep.setOnClickListener(this);
        tvCountdown.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Paints from the status the device object already holds, so the screen is filled before
        // the next push.
        updateView();
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Offline devices, or those with no status string, skip all parsing; only the countdown
        // tip is hidden, with GONE.
        if (device.getOnlineStatus() == Device.DEVICE_ON_LINE && Tools.isNotEmpty(device.getDeviceData())) {
            String[] cmd = CmdUtils.hexstr2Arr(device.getDeviceData());
            String powerState = cmd[1];
            // Fields 2 and 3 are hex, e.g. "1A" parsed with radix 16 becomes 26; the set value is
            // shown through the heater_set_temp format string.
            tvCurrentTemperature.setText(String.valueOf(Integer.valueOf(cmd[2], 16)));
            tvSetTemperature.setText(String.format(getString(R.string.heater_set_temp), String.valueOf(Integer.valueOf(cmd[3], 16))));
            if (countDownEntity != null) {
                String tip;
                // Format is chosen by which parts are nonzero: hour 0 and minute 15 uses the
                // minute-only string, hour 2 and minute 0 the hour-only one, hour 1 and minute 30
                // the combined one. Status "01" fills in the open text, anything else the close
                // text.
                if (countDownEntity.hour == 0) {
                    tip = String.format(getString(R.string.device_countdown_minute), String.valueOf(countDownEntity.minute), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else if (countDownEntity.minute == 0) {
                    tip = String.format(getString(R.string.device_countdown_hour), String.valueOf(countDownEntity.hour), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else {
                    tip = String.format(getString(R.string.device_countdown_hour_minute), String.valueOf(countDownEntity.hour), String.valueOf(countDownEntity.minute), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                }

                tvCountdownTip.setText(tip);

                // A zero-length countdown is hidden. Otherwise the tip shows only while the
                // scheduled action differs from the power state. When they match, e.g. status "01"
                // with field 1 "01", the timer counts as done and countDownEntity is cleared so
                // later repaints skip it.
                if (countDownEntity.hour == 0 && countDownEntity.minute == 0) {
                    tvCountdownTip.setVisibility(View.INVISIBLE);
                } else if (powerState.equals("01")) {//开
                    if (countDownEntity.status.equals("01")) {
                        tvCountdownTip.setVisibility(View.INVISIBLE);
                        countDownEntity = null;
                    } else {
                        tvCountdownTip.setVisibility(View.VISIBLE);
                    }
                } else {//关
                    if (countDownEntity.status.equals("01")) {
                        tvCountdownTip.setVisibility(View.VISIBLE);
                    } else {
                        tvCountdownTip.setVisibility(View.INVISIBLE);
                        countDownEntity = null;
                    }
                }
            } else {
                tvCountdownTip.setVisibility(View.INVISIBLE);
            }
            if (powerState.equals("01")) {//开
                layoutDetailCommonContent.setBackgroundResource(R.drawable.blue_shape_gradient);
                // When on, the temperature number is large and the set value and unit are visible;
                // the off branch shows the closed text at 45 and hides both.
                tvCurrentTemperature.setTextSize(80);
                tvSetTemperature.setVisibility(View.VISIBLE);
                tvTempUnit.setVisibility(View.VISIBLE);
                if (cmd[4].equals("01")) {//恒温
                    ivCurrentStatus.setImageResource(R.mipmap.heater_on_hengwen_green);
                } else {//睡眠
                    ivCurrentStatus.setImageResource(R.mipmap.heater_on_sleep_green);

                }
                // Field 5 "01" switches the step and mode buttons to lock artwork with blue text;
                // any other value gives the white unlocked look.
                if (cmd[5].equals("01")) {//锁定
                    ivLock.setImageResource(R.mipmap.heater_on_lock);
                    ivDecreaseDegree.setImageResource(R.mipmap.heater_lock_decrease);
                    ivIncreaseDegree.setImageResource(R.mipmap.heater_lock_increase);

                    Drawable drawable_on = getResources().getDrawable(R.mipmap.heater_lock_hengwen);
                    Drawable drawable_off = getResources().getDrawable(R.mipmap.heater_lock_sleep_blue);
                    // setCompoundDrawables draws with the drawable's own bounds, so they must be
                    // set to its minimum size first or the icon would not show.
                    drawable_on.setBounds(0, 0, drawable_on.getMinimumWidth(), drawable_on.getMinimumHeight());
                    drawable_off.setBounds(0, 0, drawable_off.getMinimumWidth(), drawable_off.getMinimumHeight());
                    tvTemperature.setCompoundDrawables(null, drawable_on, null, null);
                    tvTemperature.setTextColor(0xff539de9);
                    tvSleep.setCompoundDrawables(null, drawable_off, null, null);
                    tvSleep.setTextColor(0xff539de9);
                } else {//解锁
                    ivLock.setImageResource(R.mipmap.heater_on_unlock);
                    ivDecreaseDegree.setImageResource(R.mipmap.heater_on_decrease);
                    ivIncreaseDegree.setImageResource(R.mipmap.heater_on_increase);

                    Drawable drawable_on = getResources().getDrawable(R.mipmap.heater_on_hengwen);
                    Drawable drawable_off = getResources().getDrawable(R.mipmap.heater_on_sleep_white);
                    drawable_on.setBounds(0, 0, drawable_on.getMinimumWidth(), drawable_on.getMinimumHeight());
                    drawable_off.setBounds(0, 0, drawable_off.getMinimumWidth(), drawable_off.getMinimumHeight());
                    tvTemperature.setCompoundDrawables(null, drawable_on, null, null);
                    tvTemperature.setTextColor(0xffffffff);
                    tvSleep.setCompoundDrawables(null, drawable_off, null, null);
                    tvSleep.setTextColor(0xffffffff);
                }
            } else {//关
                // When off, the status icon still follows field 4 and the lock icon field 5, but
                // the mode buttons always get dark artwork and grey text.
                layoutDetailCommonContent.setBackgroundColor(Color.parseColor("#454F69"));
                if (cmd[4].equals("01")) {//恒温
                    ivCurrentStatus.setImageResource(R.mipmap.heater_off_hengwen_light);
                } else {//睡眠
                    ivCurrentStatus.setImageResource(R.mipmap.heater_off_sleep_lightgreen);
                }
                ivDecreaseDegree.setImageResource(R.mipmap.heater_off_decrease);
                ivIncreaseDegree.setImageResource(R.mipmap.heater_off_increase);

                Drawable drawable_on = getResources().getDrawable(R.mipmap.heater_off_hengwen_dark);
                Drawable drawable_off = getResources().getDrawable(R.mipmap.heater_off_sleep_dark);
                drawable_on.setBounds(0, 0, drawable_on.getMinimumWidth(), drawable_on.getMinimumHeight());
                drawable_off.setBounds(0, 0, drawable_off.getMinimumWidth(), drawable_off.getMinimumHeight());
                tvTemperature.setCompoundDrawables(null, drawable_on, null, null);
                tvTemperature.setTextColor(0xff66708a);
                tvSleep.setCompoundDrawables(null, drawable_off, null, null);
                tvSleep.setTextColor(0xff66708a);

                if (cmd[5].equals("01")) {//锁定
                    ivLock.setImageResource(R.mipmap.heater_off_lock);
                } else {//解锁
                    ivLock.setImageResource(R.mipmap.heater_off_unlock);
                }

                tvCurrentTemperature.setText(R.string.closed);
                tvCurrentTemperature.setTextSize(45);

                tvSetTemperature.setVisibility(View.GONE);
                tvTempUnit.setVisibility(View.GONE);
            }
        } else {
            tvCountdownTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void dealCmdData(String cmdData) {
        // Fields come from the device's stored status string: 6 and 7 are the hex hour and minute,
        // 8 the scheduled action status; the repaint then shows or discards the new countdown.
        String[] cmd = CmdUtils.hexstr2Arr(device.getDeviceData());
        countDownEntity = new CountDownEntity();
        countDownEntity.hour = DataUtils.str16ToInt(cmd[6]);
        countDownEntity.minute = DataUtils.str16ToInt(cmd[7]);
        countDownEntity.status = cmd[8];

        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs for every tap; only the handling below is skipped for an offline
        // device.
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
            return;
        }
        String[] cmd = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (v.getId()) {
            case R.id.fragment_heater_device_iv_decrease_degree://减
                // Stepping sends command "05" only when field 1 is "01" (on) and field 5 is "02"
                // (unlocked); "02" steps down and "01" steps up, and taps in other states are
                // ignored.
                if (cmd != null && cmd[1].equals("01") && cmd[5].equals("02") && cmd[5].equals("02")) {//开 & 解锁
                    CmdUtils.sendCmd(device, "05", "02");
                }
                break;
            case R.id.fragment_heater_device_iv_increase_degree://增
                if (cmd != null && cmd[1].equals("01") && cmd[5].equals("02") && cmd[5].equals("02")) {//开 & 解锁
                    CmdUtils.sendCmd(device, "05", "01");
                }
                break;
            case R.id.fragment_heater_device_iv_lock:
                if (cmd == null) { // no status reported yet
                    break;
                }
                // Lock toggle with command "07": field 5 "01" sends "02", any other value sends
                // "01".
                CmdUtils.sendCmd(device, "07", cmd[5].equals("01") ? "02" : "01");
                break;
            case R.id.fragment_heater_device_tv_count_down://定时
                // Its answer comes back through onActivityResult under REQ_COUNT_DOWN.
                Intent intent = new Intent(mActivity, CountDownActivity.class);
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntity);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
            case R.id.fragment_heater_device_tv_power://开关
                if (cmd == null) { // no status reported yet
                    break;
                }
                // Power toggle with command "03": only field 1 "00" sends "01", so any other value
                // counts as on and sends "00".
                CmdUtils.sendCmd(device, "03", cmd[1].equals("00") ? "01" : "00");
                break;
            case R.id.fragment_heater_device_tv_sleep://睡眠
                if (cmd != null && cmd[1].equals("01") && cmd[5].equals("02")) {//开 & 解锁
                    // Command "04" needs the heater on and unlocked, and goes out only if field 4
                    // is not already the requested mode: "02" here, "01" for the button below.
                    if (!cmd[4].equals("02")) {//当前不是睡眠模式
                        CmdUtils.sendCmd(device, "04", "02");
                    }
                }
                break;
            case R.id.fragment_heater_device_tv_temperature://恒温
                if (cmd != null && cmd[1].equals("01") && cmd[5].equals("02")) {//开 & 解锁
                    if (!cmd[4].equals("01")) {//当前不是恒温模式
                        CmdUtils.sendCmd(device, "04", "01");
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. On success the hex forms of hour and minute from
        // CmdUtils.getHexStr are joined with the status in that order and sent as command "90".
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_COUNT_DOWN:
                    CountDownEntity entity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                    if (entity != null) {
                        String code = CmdUtils.getHexStr(entity.hour) + CmdUtils.getHexStr(entity.minute) + entity.status;
                        CmdUtils.sendCmd(device, "90", code);
                    }
                    break;
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_90;
    }
}
