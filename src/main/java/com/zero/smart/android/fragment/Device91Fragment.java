/*
 * Drives a humidifier's detail screen, which has an LED colour ring. It splits the device's hex
 * status string into two-character fields with CmdUtils.hexstr2Arr, paints the power, LED and
 * countdown views from fields 1, 2 and 8 to 10, and turns taps and ring colour changes into
 * CmdUtils.sendCmd commands. The device counts as off only when fields 1 and 2 are both "00".
 * Status pushes reach dealCmdData, which rebuilds countDownEntity and repaints. That entity also
 * goes to the countdown screen, whose result onActivityResult encodes and sends.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.CountDownActivity;
import com.zero.smart.android.entity.CountDownEntity;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.utils.DataUtils;
import com.zero.smart.android.widget.HumidifierRgbRingView;

import zero.com.lib.tools.Tools;

/**
 * 加湿器
 */
public class Device91Fragment extends BaseKeepAliveDeviceFragment {
    /**
     * Request code matched in onActivityResult to recognise the countdown screen's answer.
     */
    private static final int REQ_COUNT_DOWN = 0x001;

    private TextView tvSmall;
    private TextView tvBig;
    private TextView tvPower;
    private TextView tvRgb;
    private TextView tvNight;

    private TextView tvCountdown;
    private TextView tvCountdownTip;
    private HumidifierRgbRingView rgbRing;
    private ImageView ivHumidifier;
    private TextView tvLedSwitch;
    private ImageView ivRgbOffBg;

    /**
     * Countdown last reported by the device, or null. It is set in dealCmdData and cleared by
     * updateView once its scheduled action already matches the on or off state.
     */
    protected CountDownEntity countDownEntity;

    @Override
    public void findViews() {
        super.findViews();
        // layoutDetailCommonContent is inherited; it is looked up here because updateView
        // recolours it for the on and off states.
        layoutDetailCommonContent = find(R.id.layout_detail_common_content);
        tvSmall = (TextView) find(R.id.fragment_humidifier_device_tv_small);
        tvBig = (TextView) find(R.id.fragment_humidifier_device_tv_big);
        tvCountdownTip = (TextView) find(R.id.fragment_humidifier_device_tv_tip);
        tvPower = (TextView) find(R.id.fragment_humidifier_device_tv_power);
        tvRgb = (TextView) find(R.id.fragment_humidifier_device_tv_rgb);
        tvNight = (TextView) find(R.id.fragment_humidifier_device_tv_night);
        tvCountdown = (TextView) find(R.id.fragment_humidifier_device_tv_count_down);

        rgbRing = (HumidifierRgbRingView) find(R.id.rgb_ring);
        ivHumidifier = (ImageView) find(R.id.fragment_humidifier_device_iv_on_icon);
        tvLedSwitch = (TextView) find(R.id.humidifier_led_switch);
        ivRgbOffBg = (ImageView) find(R.id.rgb_off_bg);
    }

    @Override
    public void bindListener() {
        super.bindListener();
        tvSmall.setOnClickListener(this);
        tvBig.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvRgb.setOnClickListener(this);
        tvNight.setOnClickListener(this);
        tvCountdown.setOnClickListener(this);
        tvLedSwitch.setOnClickListener(this);
        ivHumidifier.setOnClickListener(this);
        // The ring reports colours as ints; an offline device sends nothing.
        rgbRing.setCallback(new HumidifierRgbRingView.Callback() {
            @Override
            public void colorChange(int color) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                // An opaque colour such as 0xFFFF0000 gives "ffff0000"; dropping the first two
                // characters strips the alpha, leaving "ff0000", which is sent with command "05".
                // A hex string of two characters or fewer, e.g. "0" for colour 0, sends nothing.
                String hexStr = Integer.toHexString(color);
                if (hexStr.length() > 2) {
                    hexStr = hexStr.substring(2);

                    CmdUtils.sendCmd(device, "05", hexStr);
                }
            }
        });
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Paints from the status the device object already holds, before any push arrives.
        updateView();
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Without a live status string nothing is parsed and only the countdown tip is hidden.
        if (device.getOnlineStatus() == Device.DEVICE_ON_LINE && Tools.isNotEmpty(device.getDeviceData())) {
            String[] cmd = CmdUtils.hexstr2Arr(device.getDeviceData());
            String powerState = cmd[1];
            String ledState = cmd[2];//LED状态

            if (countDownEntity != null) {//处理倒数计时
                String tip;
                // Hour 0 uses the minute-only format, minute 0 the hour-only one, both nonzero the
                // combined one; status "01" fills in the open text, otherwise the close text.
                if (countDownEntity.hour == 0) {
                    tip = String.format(getString(R.string.device_countdown_minute), String.valueOf(countDownEntity.minute), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else if (countDownEntity.minute == 0) {
                    tip = String.format(getString(R.string.device_countdown_hour), String.valueOf(countDownEntity.hour), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else {
                    tip = String.format(getString(R.string.device_countdown_hour_minute), String.valueOf(countDownEntity.hour), String.valueOf(countDownEntity.minute), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                }
                tvCountdownTip.setText(tip);

                // A zero-length countdown is hidden. When off, the tip stays only for status "01";
                // when on, meaning field 1 or 2 is not "00", only for status "00". Otherwise the
                // timer counts as done and countDownEntity is nulled.
                if (countDownEntity.hour == 0 && countDownEntity.minute == 0) {
                    tvCountdownTip.setVisibility(View.INVISIBLE);
                } else if (powerState.equals("00") && ledState.equals("00")) {//关
                    if (countDownEntity.status.equals("01")) {
                        tvCountdownTip.setVisibility(View.VISIBLE);
                    } else {
                        tvCountdownTip.setVisibility(View.INVISIBLE);
                        countDownEntity = null;
                    }
                } else {//开
                    if (countDownEntity.status.equals("00")) {
                        tvCountdownTip.setVisibility(View.VISIBLE);
                    } else {
                        tvCountdownTip.setVisibility(View.INVISIBLE);
                        countDownEntity = null;
                    }
                }
            } else {
                tvCountdownTip.setVisibility(View.INVISIBLE);
            }
            // Off hides the ring, its off background and the small, big and LED buttons; on shows
            // the buttons, and field 1 "01" picks the active mist image over the idle one.
            if (powerState.equals("00") && ledState.equals("00")) {//关
                layoutDetailCommonContent.setBackgroundColor(Color.parseColor("#454F69"));
                ivHumidifier.setImageResource(R.mipmap.humidifier_all_off_air);

                rgbRing.setVisibility(View.GONE);
                ivRgbOffBg.setVisibility(View.GONE);

                tvSmall.setVisibility(View.INVISIBLE);
                tvBig.setVisibility(View.INVISIBLE);
                tvLedSwitch.setVisibility(View.INVISIBLE);
            } else {//开
                layoutDetailCommonContent.setBackgroundResource(R.drawable.blue_shape_gradient);

                tvSmall.setVisibility(View.VISIBLE);
                tvBig.setVisibility(View.VISIBLE);
                tvLedSwitch.setVisibility(View.VISIBLE);
                if (powerState.equals("01")) {//加湿
                    ivHumidifier.setImageResource(R.mipmap.humidifier_on_air);
                } else {//不加湿
                    ivHumidifier.setImageResource(R.mipmap.humidifier_off);
                }

                // Field 2 "01" shows the live ring and LED-on button art; any other value swaps in
                // the static off background and LED-off art.
                if (ledState.equals("01")) {//LED开
                    rgbRing.setVisibility(View.VISIBLE);
                    ivRgbOffBg.setVisibility(View.GONE);

                    Drawable drawable_on = getResources().getDrawable(R.mipmap.humidifier_led_bt_on);
                    // Bounds must be set before setCompoundDrawables, which draws using them.
                    drawable_on.setBounds(0, 0, drawable_on.getMinimumWidth(), drawable_on.getMinimumHeight());
                    tvLedSwitch.setCompoundDrawables(null, drawable_on, null, null);
                } else {//LED关
                    rgbRing.setVisibility(View.GONE);
                    ivRgbOffBg.setVisibility(View.VISIBLE);

                    Drawable drawable_on = getResources().getDrawable(R.mipmap.humidifier_led_bt_off);
                    drawable_on.setBounds(0, 0, drawable_on.getMinimumWidth(), drawable_on.getMinimumHeight());
                    tvLedSwitch.setCompoundDrawables(null, drawable_on, null, null);
                }
            }
        } else {
            tvCountdownTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void dealCmdData(String cmdData) {
        // Fields 8 and 9 are the hex hour and minute and 10 the status, taken from the device's
        // stored status string; the repaint then shows or drops the timer.
        String[] cmd = CmdUtils.hexstr2Arr(device.getDeviceData());
        countDownEntity = new CountDownEntity();
        countDownEntity.hour = DataUtils.str16ToInt(cmd[8]);
        countDownEntity.minute = DataUtils.str16ToInt(cmd[9]);
        countDownEntity.status = cmd[10];

        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick still runs for offline taps; only the handling below is skipped.
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
            return;
        }
        String cmd[] = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (v.getId()) {
            case R.id.fragment_humidifier_device_iv_on_icon:
                if (cmd == null) { // no status reported yet
                    break;
                }
                // The icon, power and LED buttons all send command "03", each with its own leading
                // pair ("01", "00" and "02"), followed by the toggled field: "01" when that field
                // is "00", otherwise "00". For example, field 1 "01" makes the power button send
                // "0000".
                CmdUtils.sendCmd(device, "03", "01" + (cmd[1].equals("00") ? "01" : "00"));
                break;
            case R.id.fragment_humidifier_device_tv_small:
                Log.e("m_tag", "=====small=====");
                // The small and big buttons only swap the local mist image and send no command.
                ivHumidifier.setImageResource(R.mipmap.humidifier_on_air_small);
                break;
            case R.id.fragment_humidifier_device_tv_big:
                Log.e("m_tag", "=====big=====");
                ivHumidifier.setImageResource(R.mipmap.humidifier_on_air);
                break;
            case R.id.fragment_humidifier_device_tv_power:
                Log.e("m_tag", "=====power=====");
                if (cmd == null) { // no status reported yet
                    break;
                }
                CmdUtils.sendCmd(device, "03", "00"+(cmd[1].equals("00") ? "01" : "00"));
                break;
            case R.id.fragment_humidifier_device_tv_rgb:
                Log.e("m_tag", "=====rgb=====");
                CmdUtils.sendCmd(device, "04", "01");
                break;
            case R.id.fragment_humidifier_device_tv_night:
                Log.e("m_tag", "=====night=====");
                // Night sends two commands in order: "04" with "02", then a fixed value through
                // "05", the same command the ring uses.
                CmdUtils.sendCmd(device, "04", "02");
                CmdUtils.sendCmd(device, "05", "FFFF00");
                break;
            case R.id.fragment_humidifier_device_tv_count_down://定时
                Log.e("m_tag", "=====countDown=====");
                Intent intent = new Intent(mActivity, CountDownActivity.class);
                // The entity may be null; the answer returns through onActivityResult under
                // REQ_COUNT_DOWN.
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntity);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
            case R.id.humidifier_led_switch:
                if (cmd == null) { // no status reported yet
                    break;
                }
                CmdUtils.sendCmd(device, "03", "02"+(cmd[2].equals("00")?"01":"00"));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: the hex forms of hour and minute from
        // CmdUtils.getHexStr are joined with the status and sent as command "90".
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
        return R.layout.fragment_device_91;
    }
}
