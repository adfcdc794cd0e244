/*
 * Drives a colour-light detail screen. When dealCmdData runs, it reloads the colour, brightness,
 * saturation and countdown fields from the device's stored data and then calls updateView, which
 * redraws from those fields and the on/off byte. User input flows the other way: the colour
 * picker, the two sliders and the power button each send a command through CmdUtils.sendCmd, and
 * the countdown button opens CountDownActivity, whose result is sent as command "90". curColor,
 * curLight, curSaturation and countDownEntity are shared by both paths, so a later report
 * overwrites whatever the user last picked.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.CountDownActivity;
import com.zero.smart.android.activity.TimerListActivity;
import com.zero.smart.android.entity.CountDownEntity;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.utils.DataUtils;
import com.zero.smart.android.widget.ColorPickerView;
import com.zero.smart.android.widget.TouchProgressView;

import zero.com.lib.tools.Tools;

/**
 * Detail screen for a colour light: power, timer, countdown, colour, saturation and brightness.
 * Device data is split by CmdUtils.hexstr2Arr; index 9 holds the on/off status, as the device
 * list reads it, and indexes 1 to 3 the colour.
 */
public class Device81Fragment extends BaseKeepAliveDeviceFragment {

    /**
     * Request code for CountDownActivity; onActivityResult acts only on a result that carries this
     * code.
     */
    private final static int REQ_COUNT_DOWN = 1;
    private TextView tvPower;
    private TextView tvTimer;
    private TextView tvCountDown;
    private TextView tvCountdownTip;

    /**
     * Last countdown read from the device. It is null before the first report and after updateView
     * finds the device already in the countdown's target state, and it is the starting value
     * handed to CountDownActivity.
     */
    protected CountDownEntity countDownEntity;
    /**
     * Colour as six hex digits without '#', e.g. "FF8000". It is empty until dealCmdData or the
     * picker sets it, and updateView does not restore the picker while it is empty.
     */
    private String curColor = "";
    private ColorPickerView colorPicker;
    private TouchProgressView sbSaturation;//饱和度
    private TouchProgressView sbLight;//亮度
    private ImageView ivColorBg;

    //当前亮度
    private int curLight;
    //当前饱和度
    private int curSaturation;

    /**
     * super.findViews runs first; ivDeviceStatus and layoutDetailCommonContent are used in this
     * class but not looked up here, so they come from the base class.
     */
    @Override
    public void findViews() {
        super.findViews();
        tvPower = find(R.id.tv_power);
        tvTimer = find(R.id.tv_timer);
        tvCountDown = find(R.id.tv_count_down);
        tvCountdownTip = find(R.id.tv_count_down_tip);
        colorPicker = find(R.id.color_picker);
        sbSaturation = find(R.id.sb_saturation);
        sbLight = find(R.id.sb_light);
        ivColorBg = find(R.id.iv_color_bg);
    }

    /**
     * Draws once from the device's stored data so the screen is filled before any new report
     * arrives.
     */
    @Override
    public void initViewData() {
        super.initViewData();
        updateView();
    }

    /**
     * ivDeviceStatus and tvPower share one branch in onClick, so either one toggles power.
     */
    @Override
    public void bindListener() {
        super.bindListener();
        ivDeviceStatus.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        tvCountDown.setOnClickListener(this);
        // A picker change is sent at once with command "07" and kept in curColor, so the next
        // updateView puts the picker back on the same colour.
        colorPicker.setCallback(new ColorPickerView.Callback() {
            @Override
            public void colorChange(int color) {
                // Input made while the device is offline is dropped without sending or storing
                // anything.
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                // Integer.toHexString gives the ARGB digits. For an opaque colour such as
                // 0xFF3366CC it yields "ff3366cc", and dropping the first two digits leaves the
                // RGB part "3366cc".
                String hexValue = Integer.toHexString(color);
                // A hex string of two digits or fewer sends nothing and leaves curColor unchanged.
                if (hexValue.length() > 2) {
                    hexValue = hexValue.substring(2);
                    curColor = hexValue;
                    CmdUtils.sendCmd(device, "07", hexValue);
                }
            }
        });
        // Stores the value in curSaturation, so the next redraw keeps the slider there until a
        // report replaces it, and sends it as command "06".
        sbSaturation.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View progressView, int progress) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                curSaturation = progress;
                String hexStr = CmdUtils.getHexStr(progress);
                CmdUtils.sendCmd(device, "06", hexStr);
            }
        });

        // Same flow as saturation, but it uses curLight and command "05".
        sbLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View progressView, int progress) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                curLight = progress;
                String hexStr = CmdUtils.getHexStr(progress);
                CmdUtils.sendCmd(device, "05", hexStr);
            }
        });
    }

    /**
     * Redraws only while the device is online and has stored data; otherwise nothing below
     * super.updateView runs. Byte 9 decides the power icon, the background, whether the colour
     * controls show, and whether a pending countdown stays on screen.
     */
    @Override
    protected void updateView() {
        super.updateView();
        if (device.getOnlineStatus() == Device.DEVICE_ON_LINE) {
            if (!Tools.isNotEmpty(device.getDeviceData())) {
                return;
            }
            // Indexes are read without a length check, so the device data must hold at least ten
            // bytes here.
            String[] oriCmd = CmdUtils.hexstr2Arr(device.getDeviceData());
            String status = oriCmd[9];
            if (countDownEntity != null) {
                String text;
                // Picks the template: hour 0 uses the minute form (0 h 30 min passes "30"), minute
                // 0 uses the hour form (2 h passes "2"), and anything else uses both. The last
                // argument is the open text when the target status is "01" and the close text
                // otherwise.
                if (countDownEntity.hour == 0) {
                    text = String.format(getString(R.string.device_countdown_minute), String.valueOf(countDownEntity.minute), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else if (countDownEntity.minute == 0) {
                    text = String.format(getString(R.string.device_countdown_hour), String.valueOf(countDownEntity.hour), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else {
                    text = String.format(getString(R.string.device_countdown_hour_minute), String.valueOf(countDownEntity.hour), String.valueOf(countDownEntity.minute), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                }
                tvCountdownTip.setText(text);
                if (countDownEntity.hour == 0 && countDownEntity.minute == 0) {//小时分钟都为0,什么也不发生
                    tvCountdownTip.setVisibility(View.INVISIBLE);
                } else {//小时和分钟不能都为0
                    // A countdown counts as done when the device already matches its target: on
                    // with target "01", or not on with any other target. Then the tip hides and
                    // the entity is cleared. If the two states differ, the tip stays visible.
                    if (status.equals("01")) {
                        if (countDownEntity.status.equals("01")) {
                            tvCountdownTip.setVisibility(View.INVISIBLE);
                            // Clearing sends later refreshes to the else branch below until
                            // dealCmdData builds a new entity from the next report.
                            countDownEntity = null;
                        } else {
                            tvCountdownTip.setVisibility(View.VISIBLE);//显示关
                        }
                    } else {
                        if (countDownEntity.status.equals("01")) {
                            tvCountdownTip.setVisibility(View.VISIBLE);//显示开
                        } else {
                            tvCountdownTip.setVisibility(View.INVISIBLE);
                            countDownEntity = null;
                        }
                    }
                }
            } else {
                tvCountdownTip.setVisibility(View.INVISIBLE);
            }
            // The icon set here is replaced in the on/off branch further down, so only the
            // background from this step lasts.
            if (status.equals("01")) {//开
                ivDeviceStatus.setImageResource(R.mipmap.ic_socket_open_bg);
                layoutDetailCommonContent.setBackgroundResource(R.drawable.blue_shape_gradient);
            } else {
                ivDeviceStatus.setImageResource(R.mipmap.ic_socket_close_bg);
                layoutDetailCommonContent.setBackgroundResource(R.drawable.socket_gray_bg);
            }
            // "#" plus six hex digits parses as an opaque RGB colour.
            if (!TextUtils.isEmpty(curColor)) {
                colorPicker.setInitialColor(Color.parseColor("#" + curColor));
            }

            //设置亮度
            if (status.equals("01")) {//开
                ivColorBg.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.VISIBLE);
                Log.e("xx", "" + curSaturation);
                // The values come from a whole byte in dealCmdData and can reach 255. They are
                // capped at 100 and written back before the sliders get them; e.g. 0xC8 = 200
                // becomes 100.
                if (curSaturation > 100) {
                    curSaturation = 100;
                }
                if (curLight > 100) {
                    curLight = 100;
                }
                sbSaturation.setProgress(curSaturation);
                sbLight.setProgress(curLight);
                sbSaturation.setVisibility(View.VISIBLE);
                sbLight.setVisibility(View.VISIBLE);
                ivDeviceStatus.setImageResource(R.mipmap.ic_led_light);
            } else {
                // When the status is not "01", the picker, its background and both sliders are
                // removed from the layout, not just hidden.
                colorPicker.setVisibility(View.GONE);
                ivColorBg.setVisibility(View.GONE);
                sbSaturation.setVisibility(View.GONE);
                sbLight.setVisibility(View.GONE);
                ivDeviceStatus.setImageResource(R.mipmap.ic_led_light_closed_bg);
            }

        }
    }

    /**
     * Every call rebuilds the state from the whole stored device data, so that data needs at least
     * ten bytes here too.
     */
    @Override
    protected void dealCmdData(String cmdData) {
        // The data is read from the device, not from cmdData. Byte layout: [1..3] RGB colour, [4]
        // brightness, [5] saturation, [6] countdown hour, [7] countdown minute, [8] countdown
        // target status, [9] on/off status.
        String[] oriCmd = CmdUtils.hexstr2Arr(device.getDeviceData());
        // A fresh entity is built on each report, so a countdown that updateView cleared is read
        // again from the device's bytes and checked anew.
        countDownEntity = new CountDownEntity();
        countDownEntity.hour = DataUtils.str16ToInt(oriCmd[6]);
        countDownEntity.minute = DataUtils.str16ToInt(oriCmd[7]);
        countDownEntity.status = oriCmd[8];

        // Bytes 1 to 3 are joined without separators, e.g. "FF", "80", "00" become "FF8000", the
        // form that updateView prefixes with "#".
        curColor = oriCmd[1] + oriCmd[2] + oriCmd[3];
        // Integer.valueOf with radix 16 throws NumberFormatException if either byte is not valid
        // hex.
        curLight = Integer.valueOf(oriCmd[4], 16);
        curSaturation = Integer.valueOf(oriCmd[5], 16);
        updateView();
    }

    /**
     * super.onClick runs before the offline check, so the base-class handling happens even while
     * the device is offline.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
            return;
        }
        String[] oriCmd = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (v.getId()) {
            case R.id.iv_device_status:
            case R.id.tv_power:
                if (oriCmd == null) { // no status reported yet
                    break;
                }
                // Payload "01" is sent only when byte 9 is "01"; any other value, "00" included,
                // sends "02".
                if (oriCmd[9].equals("01")) {
                    CmdUtils.sendCmd(device, "03", "01");
                } else {
                    CmdUtils.sendCmd(device, "03", "02");
                }

                break;

            case R.id.tv_timer:
                Intent timerIntent = new Intent(mActivity, TimerListActivity.class);
                timerIntent.putExtra("INTENT_DEVICE", device);
                startActivity(timerIntent);
                break;

            // Hands over the current countdown, which is null if none has been read or updateView
            // cleared it.
            case R.id.tv_count_down:
                Intent intent = new Intent(mActivity, CountDownActivity.class);
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntity);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_COUNT_DOWN) {
                CountDownEntity entity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                if (entity != null) {
                    // The payload is hour, minute and target status in that order, the same order
                    // dealCmdData reads back from bytes 6 to 8. countDownEntity is not changed
                    // here; it changes only when the device reports again.
                    String senderCmd = CmdUtils.getHexStr(entity.hour) + CmdUtils.getHexStr(entity.minute) + entity.status;
                    CmdUtils.sendCmd(device, "90", senderCmd);
                }
            }
        }
    }


    /**
     * Layout whose view ids findViews looks up.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_81;
    }
}
