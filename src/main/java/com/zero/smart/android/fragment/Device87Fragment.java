/*
 * Shows and controls a single-channel lamp from the device's reported state string, which
 * CmdUtils.hexstr2Arr splits into fields: index 1 is power, index 2 is brightness and indexes 3 to
 * 5 hold a countdown. dealCmdData turns the countdown fields into countDownEntity and then calls
 * updateView, which redraws the brightness, power styling and countdown tip. Clicks and the
 * brightness slider send commands through CmdUtils.sendCmd. The countdown editor is opened with
 * startActivityForResult, and onActivityResult sends the chosen countdown back to the device.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.CountDownActivity;
import com.zero.smart.android.activity.TimerListActivity;
import com.zero.smart.android.entity.CountDownEntity;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.utils.DataUtils;
import com.zero.smart.android.widget.TouchProgressView;

import zero.com.lib.tools.Tools;

public class Device87Fragment extends BaseKeepAliveDeviceFragment {

    /**
     * Request code for the countdown editor; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQ_COUNT_DOWN = 1;

    private TextView tvPower;
    private TextView tvTimer;
    private TextView tvCountDown;
    protected ImageView ivLamp;
    private TextView tvCountdownTip;

    private RelativeLayout rlLayoutParent;

    protected LinearLayout llWhiteLight;
    protected TouchProgressView sbWhiteLight;
    protected TextView tvWhiteLightValue;

    /**
     * Last countdown reported by the device. dealCmdData sets it, CountDownActivity receives it as
     * its starting value, and updateView sets it back to null once the lamp has reached the
     * countdown's target state.
     */
    protected CountDownEntity countDownEntity;

    @Override
    public void findViews() {
        super.findViews();
        tvPower = (TextView) find(R.id.tv_power);
        tvTimer = (TextView) find(R.id.tv_timer);
        tvCountDown = (TextView) find(R.id.tv_count_down);
        tvCountdownTip = (TextView) find(R.id.tv_count_down_tip);

        rlLayoutParent = (RelativeLayout) find(R.id.layout_detail_common_content);

        llWhiteLight = (LinearLayout) find(R.id.ll_white_light);
        sbWhiteLight = (TouchProgressView) find(R.id.sb_white_light);
        tvWhiteLightValue = (TextView) find(R.id.tv_white_light_value);

        ivLamp = (ImageView) find(R.id.iv_device_status);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        updateView();
    }


    @Override
    public void bindListener() {
        super.bindListener();
        // Views with id iv_device_status are handled together with tv_power in onClick, so tapping
        // the lamp icon also toggles power.
        ivDeviceStatus.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        tvCountDown.setOnClickListener(this);

        sbWhiteLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(View view, int process) {
                // Slider changes are dropped while the device is offline, so no command is sent.
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) return;
                // The slider value is sent as its hex text behind the "02" prefix under command
                // "04"; updateView reads the same value back from field 2.
                String whiteValue = CmdUtils.getHexStr(process);

                CmdUtils.sendCmd(device, "04","02"+whiteValue);
            }
        });
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Without an online device and non-empty data there are no fields to read, so the views
        // keep whatever they last showed.
        if(device.getOnlineStatus() != Device.DEVICE_ON_LINE || !Tools.isNotEmpty(device.getDeviceData())) {
            return;
        }

        String[] cmdStrings = CmdUtils.hexstr2Arr(device.getDeviceData());
        String power = cmdStrings[1];
        // Field 2 is hex, so "32" gives progress 50 and the label "50%".
        sbWhiteLight.setProgress(Integer.parseInt(cmdStrings[2],16));
        tvWhiteLightValue.setText(Integer.parseInt(cmdStrings[2],16)+"%");

        String countDownTip = null;
        //update count down tip
        if (countDownEntity != null) {
            // The format is chosen by which parts are zero. For example 0 h 30 min uses the
            // minutes-only text with "30", 2 h 0 min uses the hours-only text, and 1 h 15 min uses
            // the text with both. The status "01" fills in the open text; any other status fills
            // in the close text.
            if (countDownEntity.hour == 0) {
                countDownTip = String.format(getString(R.string.device_countdown_minute)
                        , String.valueOf(countDownEntity.minute)
                        , countDownEntity.status.equals("01") ?
                                getString(R.string.open_text) : getString(R.string.close_text));
            } else if (countDownEntity.minute == 0) {
                countDownTip = String.format(getString(R.string.device_countdown_hour)
                        , String.valueOf(countDownEntity.hour)
                        , countDownEntity.status.equals("01") ?
                                getString(R.string.open_text) : getString(R.string.close_text));
            } else {
                countDownTip = String.format(getString(R.string.device_countdown_hour_minute)
                        , String.valueOf(countDownEntity.hour)
                        , String.valueOf(countDownEntity.minute)
                        , countDownEntity.status.equals("01") ?
                                getString(R.string.open_text) : getString(R.string.close_text));
            }
            tvCountdownTip.setText(countDownTip);

            // A 0 h 0 min countdown hides the tip. Otherwise the tip is shown only while the lamp
            // is not yet in the countdown's target state. Once power matches the target, the
            // entity is cleared, so later refreshes hide the tip until dealCmdData supplies a new
            // one.
            if (countDownEntity.hour == 0 && countDownEntity.minute == 0) {
                tvCountdownTip.setVisibility(View.INVISIBLE);
            } else if (power.equals("01")) {  // ON
                if (countDownEntity.status.equals("01")) { // ON
                    tvCountdownTip.setVisibility(View.INVISIBLE);
                    countDownEntity = null;
                } else  // OFF
                    tvCountdownTip.setVisibility(View.VISIBLE);
            } else { // OFF
                if (countDownEntity.status.equals("01"))  // ON
                    tvCountdownTip.setVisibility(View.VISIBLE);
                else { // OFF
                    tvCountdownTip.setVisibility(View.INVISIBLE);
                    countDownEntity = null;
                }
            }
        } else {
            tvCountdownTip.setVisibility(View.INVISIBLE);
        }


        // Any power value other than "01" counts as off. In that case the brightness row is
        // removed from the layout (GONE) and a flat background color replaces the image
        // background.
        if (power.equals("01")) {  // ON
            llWhiteLight.setVisibility(View.VISIBLE);
            ivLamp.setImageResource(R.mipmap.ic_white_lamp);
            rlLayoutParent.setBackgroundResource(R.mipmap.ic_shutter_bg);
        } else {// OFF
            llWhiteLight.setVisibility(View.GONE);
            ivLamp.setImageResource(R.mipmap.ic_yellow_white_lamp_closed);
            rlLayoutParent.setBackgroundColor(Color.parseColor("#454F69"));
        }
    }

    @Override
    protected void dealCmdData(String deviceMsg) {
        // Reads the stored device data, not the deviceMsg argument. Fields 3 and 4 are converted
        // from hex to hour and minute, and field 5 is kept as the status text.
        String[] cmdStrings = CmdUtils.hexstr2Arr(device.getDeviceData());
        countDownEntity = new CountDownEntity();
        countDownEntity.hour = DataUtils.str16ToInt(cmdStrings[3]);
        countDownEntity.minute = DataUtils.str16ToInt(cmdStrings[4]);
        countDownEntity.status = cmdStrings[5];
        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the offline state blocks clicks. The timer and countdown screens also open without
        // device data.
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) return;
        String[] cmdStrings = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (v.getId()) {
            case R.id.iv_device_status:
            case R.id.tv_power:
                if (cmdStrings == null) break; // no status reported yet
                // Toggles power: a reported "00" sends "01" under command "03", and any other
                // value sends "00".
                CmdUtils.sendCmd(device,"03",cmdStrings[1].equals("00")?"01":"00");
                break;
            case R.id.tv_timer:
                Intent intent = new Intent(mActivity, TimerListActivity.class);
                intent.putExtra("INTENT_DEVICE", device);
                startActivity(intent);
                break;
            case R.id.tv_count_down:
                Intent intent2 = new Intent(mActivity, CountDownActivity.class);
                // The extra can be null when no countdown has been reported or the last one was
                // cleared in updateView.
                intent2.putExtra("INTENT_COUNT_DOWN", countDownEntity);
                startActivityForResult(intent2, REQ_COUNT_DOWN);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so no command is sent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_COUNT_DOWN:
                    CountDownEntity countDownEntity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                    if (countDownEntity != null) {
                        // The payload is the hex text of the hour, then of the minute, then the
                        // status unchanged, sent under command "90".
                        String countDownStr = CmdUtils.getHexStr(countDownEntity.hour)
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
        return R.layout.fragment_device_87;
    }
}
