/*
 * Shows and controls a two-channel lamp from a reported state string, which CmdUtils.hexstr2Arr
 * splits into fields: indexes 1 and 2 are the power of lamps 1 and 2, indexes 3 to 5 are lamp 1's
 * countdown and indexes 6 to 8 are lamp 2's. dealCmdData builds both countdown entities and then
 * calls updateView, which draws each lamp's countdown tip and icon and a shared background. Clicks
 * send power commands through CmdUtils.sendCmd or open the timer and countdown screens. Both
 * countdown buttons share one request code, so the channel field records which lamp the editor was
 * opened for, and onActivityResult reads it when building the command.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import zero.com.lib.tools.Tools;

public class Device88Fragment extends BaseKeepAliveDeviceFragment {
    /**
     * Used for both countdown buttons; which lamp the result is for comes from channel, not from
     * this code.
     */
    private static final int REQ_COUNT_DOWN = 1;

    private TextView tvPower;
    private TextView tvTimer;
    private TextView tvCountDown1;
    private TextView tvCountDown2;
    private TextView tvCountdownTip1;
    private TextView tvCountdownTip2;
    private ImageView ivDevice1Status;
    private ImageView ivDevice2Status;

    /**
     * Countdowns for lamps 1 and 2, filled by dealCmdData and cleared in updateView once the
     * matching lamp reaches its target state.
     */
    protected CountDownEntity countDownEntity1;
    protected CountDownEntity countDownEntity2;

    /**
     * Holds "01" or "02" from the last countdown button click. It must be set before
     * onActivityResult builds the countdown command, because it becomes the first part of the
     * payload.
     */
    private String channel;

    @Override
    public void findViews() {
        super.findViews();
        tvPower = (TextView) find(R.id.tv_power);
        tvTimer = (TextView) find(R.id.tv_timer);

        tvCountDown1 = (TextView) find(R.id.tv_count_down_1);
        tvCountDown2 = (TextView) find(R.id.tv_count_down_2);

        tvCountdownTip1 = (TextView) find(R.id.tv_count_down_tip_1);
        tvCountdownTip2 = (TextView) find(R.id.tv_count_down_tip_2);

        ivDevice1Status = (ImageView) find(R.id.iv_device1_status);
        ivDevice2Status = (ImageView) find(R.id.iv_device2_status);

        // Stores the content layout in the inherited field that updateView recolors.
        layoutDetailCommonContent = find(R.id.layout_detail_common_content);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        updateView();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        tvPower.setOnClickListener(this);
        tvTimer.setOnClickListener(this);

        tvCountDown1.setOnClickListener(this);
        tvCountDown2.setOnClickListener(this);

        ivDevice1Status.setOnClickListener(this);
        ivDevice2Status.setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        super.updateView();

        // Without an online device and non-empty data there are no fields to read, so the views
        // keep their previous state.
        if (device.getOnlineStatus() != Device.DEVICE_ON_LINE || !Tools.isNotEmpty(device.getDeviceData())) {
            return;
        }

        String[] cmdStrings = CmdUtils.hexstr2Arr(device.getDeviceData());
        String power1 = cmdStrings[1];
        String power2 = cmdStrings[2];


        // One variable holds the formatted text for lamp 1 and then for lamp 2; each block sets
        // its own tip view before the text is replaced.
        String countDownTip = null;
        //1
        //update count down tip
        if (countDownEntity1 != null) {
            // Format selection: hour 0 uses the minutes-only text (for example 0 h 45 min gives
            // "45"), minute 0 uses the hours-only text, and any other pair uses the text with
            // both. Status "01" shows the open text and any other status shows the close text.
            if (countDownEntity1.hour == 0) {
                countDownTip = String.format(getString(R.string.device_countdown_minute)
                        , String.valueOf(countDownEntity1.minute)
                        , countDownEntity1.status.equals("01") ?
                                getString(R.string.open_text) : getString(R.string.close_text));
            } else if (countDownEntity1.minute == 0) {
                countDownTip = String.format(getString(R.string.device_countdown_hour)
                        , String.valueOf(countDownEntity1.hour)
                        , countDownEntity1.status.equals("01") ?
                                getString(R.string.open_text) : getString(R.string.close_text));
            } else {
                countDownTip = String.format(getString(R.string.device_countdown_hour_minute)
                        , String.valueOf(countDownEntity1.hour)
                        , String.valueOf(countDownEntity1.minute)
                        , countDownEntity1.status.equals("01") ?
                                getString(R.string.open_text) : getString(R.string.close_text));
            }
            tvCountdownTip1.setText(countDownTip);

            // Lamp 1's tip is hidden for a 0 h 0 min countdown. It stays visible only while power1
            // differs from the target state. When they match, the countdown counts as done and the
            // entity is cleared.
            if (countDownEntity1.hour == 0 && countDownEntity1.minute == 0) {
                tvCountdownTip1.setVisibility(View.INVISIBLE);
            } else if (power1.equals("01")) {  // ON
                if (countDownEntity1.status.equals("01")) { // ON
                    tvCountdownTip1.setVisibility(View.INVISIBLE);
                    countDownEntity1 = null;
                } else  // OFF
                    tvCountdownTip1.setVisibility(View.VISIBLE);
            } else { // OFF
                if (countDownEntity1.status.equals("01"))  // ON
                    tvCountdownTip1.setVisibility(View.VISIBLE);
                else { // OFF
                    tvCountdownTip1.setVisibility(View.INVISIBLE);
                    countDownEntity1 = null;
                }
            }
        } else {
            tvCountdownTip1.setVisibility(View.INVISIBLE);
        }
        //2
        //update count down tip
        if (countDownEntity2 != null) {
            // Same format selection as lamp 1, using lamp 2's entity.
            if (countDownEntity2.hour == 0) {
                countDownTip = String.format(getString(R.string.device_countdown_minute)
                        , String.valueOf(countDownEntity2.minute)
                        , countDownEntity2.status.equals("01") ?
                                getString(R.string.open_text) : getString(R.string.close_text));
            } else if (countDownEntity2.minute == 0) {
                countDownTip = String.format(getString(R.string.device_countdown_hour)
                        , String.valueOf(countDownEntity2.hour)
                        , countDownEntity2.status.equals("01") ?
                                getString(R.string.open_text) : getString(R.string.close_text));
            } else {
                countDownTip = String.format(getString(R.string.device_countdown_hour_minute)
                        , String.valueOf(countDownEntity2.hour)
                        , String.valueOf(countDownEntity2.minute)
                        , countDownEntity2.status.equals("01") ?
                                getString(R.string.open_text) : getString(R.string.close_text));
            }
            tvCountdownTip2.setText(countDownTip);

            // Same visibility and clearing rules as lamp 1, checked against power2.
            if (countDownEntity2.hour == 0 && countDownEntity2.minute == 0) {
                tvCountdownTip2.setVisibility(View.INVISIBLE);
            } else if (power2.equals("01")) {  // ON
                if (countDownEntity2.status.equals("01")) { // ON
                    tvCountdownTip2.setVisibility(View.INVISIBLE);
                    countDownEntity2 = null;
                } else  // OFF
                    tvCountdownTip2.setVisibility(View.VISIBLE);
            } else { // OFF
                if (countDownEntity2.status.equals("01"))  // ON
                    tvCountdownTip2.setVisibility(View.VISIBLE);
                else { // OFF
                    tvCountdownTip2.setVisibility(View.INVISIBLE);
                    countDownEntity2 = null;
                }
            }
        } else {
            tvCountdownTip2.setVisibility(View.INVISIBLE);
        }

        // The dark background is used only when both lamps report "00". If either lamp is on, the
        // gradient is used and each icon follows its own power field, where only "01" counts as
        // on.
        if (power1.equals("00") && power2.equals("00")){
            layoutDetailCommonContent.setBackgroundColor(Color.parseColor("#454F69"));
            ivDevice1Status.setImageResource(R.mipmap.led_double_light_lamp_off);
            ivDevice2Status.setImageResource(R.mipmap.led_double_light_lamp_off);
        } else {
            layoutDetailCommonContent.setBackgroundResource(R.drawable.blue_shape_gradient);
            if (power1.equals("01")) {
                ivDevice1Status.setImageResource(R.mipmap.led_double_light_lamp_on);
            } else {
                ivDevice1Status.setImageResource(R.mipmap.led_double_light_lamp_off);
            }
            if (power2.equals("01")) {
                ivDevice2Status.setImageResource(R.mipmap.led_double_light_lamp_on);
            } else {
                ivDevice2Status.setImageResource(R.mipmap.led_double_light_lamp_off);
            }
        }
    }

    @Override
    protected void dealCmdData(String deviceMsg) {
        // Reads the stored device data, not deviceMsg. Hour and minute are converted from hex,
        // while the status fields (5 and 8) stay as text. Fields 3 to 5 belong to lamp 1 and
        // fields 6 to 8 to lamp 2.
        String[] cmdStrings = CmdUtils.hexstr2Arr(device.getDeviceData());
        countDownEntity1 = new CountDownEntity();
        countDownEntity1.hour = DataUtils.str16ToInt(cmdStrings[3]);
        countDownEntity1.minute = DataUtils.str16ToInt(cmdStrings[4]);
        countDownEntity1.status = cmdStrings[5];

        countDownEntity2 = new CountDownEntity();
        countDownEntity2.hour = DataUtils.str16ToInt(cmdStrings[6]);
        countDownEntity2.minute = DataUtils.str16ToInt(cmdStrings[7]);
        countDownEntity2.status = cmdStrings[8];
        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the offline state blocks clicks; the timer and countdown screens do not need device
        // data.
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) return;
        String[] cmdStrings = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (v.getId()) {
            case R.id.tv_power:
                Log.e("yee", "=====click power=====");
                if (cmdStrings == null) break; // no status reported yet
                // The power button sends channel prefix "00" in place of the "01" or "02" used for
                // single lamps. It sends "01" only when both lamps report "00", and "00" if either
                // lamp reports anything else.
                if (cmdStrings[1].equals("00") && cmdStrings[2].equals("00")){
                    CmdUtils.sendCmd(device, "03", "00"+"01");
                } else {
                    CmdUtils.sendCmd(device, "03", "00"+"00");
                }
                break;
            case R.id.iv_device1_status:
                Log.e("yee", "=====click device1=====");
                if (cmdStrings == null) break; // no status reported yet
                // Lamp 1 toggle: payload "01" followed by the inverse of field 1, so a reported
                // "00" sends "0101" and any other value sends "0100".
                CmdUtils.sendCmd(device, "03", "01"+(cmdStrings[1].equals("00")?"01":"00"));
                break;
            case R.id.iv_device2_status:
                Log.e("yee", "=====click device2=====");
                if (cmdStrings == null) break; // no status reported yet
                // Lamp 2 toggle works the same way with prefix "02" and field 2.
                CmdUtils.sendCmd(device, "03", "02"+(cmdStrings[2].equals("00")?"01":"00"));
                break;
            case R.id.tv_timer:
                Log.e("yee", "=====click timer=====");
                Intent intent = new Intent(mActivity, TimerListActivity.class);
                intent.putExtra("INTENT_DEVICE", device);
                startActivity(intent);
                break;
            case R.id.tv_count_down_1:
                // The channel is set before the editor opens, so the result is sent for lamp 1.
                channel = "01";
                Log.e("yee", "=====click countdown=====");
                Intent intent2 = new Intent(mActivity, CountDownActivity.class);
                intent2.putExtra("INTENT_COUNT_DOWN", countDownEntity1);
                startActivityForResult(intent2, REQ_COUNT_DOWN);
                break;
            case R.id.tv_count_down_2:
                channel = "02";
                Log.e("yee", "=====click countdown=====");
                Intent intent3 = new Intent(mActivity, CountDownActivity.class);
                // Lamp 2's current countdown is passed in, and it can be null when none has been
                // reported or it was cleared.
                intent3.putExtra("INTENT_COUNT_DOWN", countDownEntity2);
                startActivityForResult(intent3, REQ_COUNT_DOWN);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so no command is sent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_COUNT_DOWN:
                    CountDownEntity countDownEntity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                    if (countDownEntity != null){
                        // The payload is channel, then the hex text of the hour, then of the
                        // minute, then the status unchanged, sent under command "90". For example,
                        // lamp 2 puts "02" in front of the time fields.
                        String countDownStr = channel
                                + CmdUtils.getHexStr(countDownEntity.hour)
                                + CmdUtils.getHexStr(countDownEntity.minute)
                                + countDownEntity.status;
                        CmdUtils.sendCmd(device,"90",countDownStr);
                    }
                    break;
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_88;
    }
}
