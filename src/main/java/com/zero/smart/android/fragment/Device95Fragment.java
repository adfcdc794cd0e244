/*
 * Drives the control screen of a single-lamp device from its reported status string. updateView
 * parses the device data into indexed hex byte fields and sets the on/off icon, the slider
 * positions, the percent labels and the lamp countdown text. dealCmdData rebuilds that countdown
 * from bytes 5 to 7 of the same data and then calls updateView, so the countdown line stays hidden
 * until one status has been processed. Input flows the other way: slider moves, taps on power or
 * remote, and a confirmed countdown each become a CmdUtils.sendCmd call with an opcode and a hex
 * parameter. The slider and tap paths return early when the device is marked offline.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Device95Fragment extends BaseKeepAliveDeviceFragment {
    private TextView tvPower;
    private TextView tvTimer;
    private TextView tvCountDown;
    private TextView tvRemote;
    private TextView tvChildrenCountdownText;// 灯倒计时
    private TextView tvYellowValue;
    private TextView tvWhiteValue;
    private ImageView ivLed;// 灯状态
    private TouchProgressView sbYellowLight;// 暖光
    private TouchProgressView sbWhiteLight;// 冷光
    /**
     * Stays null until dealCmdData first runs. Until then updateView hides the countdown line and
     * the countdown screen is opened with a null extra.
     */
    private CountDownEntity countDownEntityChildren; // 灯塔倒计时
    private LinearLayout llYellowLight;
    private LinearLayout llWhiteLight;
    private LinearLayout llDeputeLight;

    /**
     * Request code that onActivityResult matches to read the countdown chosen on
     * CountDownActivity.
     */
    private static final int REQ_COUNT_DOWN = 1;// 倒计时

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_95;
    }

    @Override
    public void findViews() {
        // ivDeviceStatus, device and layoutDetailCommonContent are not declared here and come from
        // the base class. ivLed is looked up by the same id, R.id.iv_device_status.
        super.findViews();
        tvPower = (TextView) find(R.id.tv_power);
        tvTimer = (TextView) find(R.id.tv_timer);
        tvCountDown = (TextView) find(R.id.tv_count_down);
        tvRemote = (TextView) find(R.id.tv_remote);

        tvChildrenCountdownText = (TextView) find(R.id.tv_countdown_text_children);
        ivLed = (ImageView) find(R.id.iv_device_status);
        tvYellowValue = (TextView) find(R.id.tv_yellow_light_value);
        tvWhiteValue = (TextView) find(R.id.tv_white_light_value);
        sbYellowLight = (TouchProgressView) find(R.id.sb_yellow_light);
        sbWhiteLight = (TouchProgressView) find(R.id.sb_white_light);
        layoutDetailCommonContent = find(R.id.layout_detail_common_content);

        llYellowLight = (LinearLayout) find(R.id.ll_yellow_light);
        llWhiteLight = (LinearLayout) find(R.id.ll_white_light);
        llDeputeLight = (LinearLayout) find(R.id.ll_deputy_light_source);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Paints the stored status as soon as the views exist, before any new data arrives.
        updateView();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // ivDeviceStatus and ivLed share one id, so both land in the onClick case that toggles
        // power.
        ivDeviceStatus.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        tvCountDown.setOnClickListener(this);
        tvRemote.setOnClickListener(this);
        ivLed.setOnClickListener(this);

        sbYellowLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View v, int progress) {
                // Opcode 06 carries a channel byte, 01 for warm here and 02 for cool in the next
                // listener, followed by the progress as hex from CmdUtils.getHexStr.
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                String param = CmdUtils.getHexStr(progress);
                CmdUtils.sendCmd(device, "06", "01" + param);
            }
        });
        sbWhiteLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View v, int progress) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                String param = CmdUtils.getHexStr(progress);
                CmdUtils.sendCmd(device, "06", "02" + param);
            }
        });
    }


    @Override
    protected void updateView() {
        super.updateView();
        // Any status other than online, not only offline, leaves the views as the base updateView
        // left them.
        if (device.getOnlineStatus() != Device.DEVICE_ON_LINE) {
            return;
        }
        // An empty data string skips all parsing, so indexes 2 to 7 are read only from a non-empty
        // status.
        if (Tools.isNotEmpty(device.getDeviceData())) {
            String[] split = CmdUtils.hexstr2Arr(device.getDeviceData());
            String led = split[2];
            // 灯塔倒计时 无则不显示
            if (countDownEntityChildren != null) {
                // Picks one of three strings: 0 h 30 min uses the minute form with 30, 2 h 0 min
                // uses the hour form, and 1 h 15 min uses the combined form. Status 01 appends the
                // open text; any other status appends the close text.
                String time = countDownEntityChildren.hour == 0 ? String.format(getString(R.string.device_countdown_minute),
                        String.valueOf(countDownEntityChildren.minute), countDownEntityChildren.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text))
                        : (countDownEntityChildren.minute == 0 ? String.format(getString(R.string.device_countdown_hour),
                        String.valueOf(countDownEntityChildren.hour), countDownEntityChildren.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text))
                        : String.format(getString(R.string.device_countdown_hour_minute),
                        String.valueOf(countDownEntityChildren.hour), String.valueOf(countDownEntityChildren.minute), countDownEntityChildren.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text)));

                tvChildrenCountdownText.setVisibility(View.VISIBLE);
                tvChildrenCountdownText.setText(getString(R.string.children_led_countdown_text) + " " + time);
                // A 0:00 countdown still gets its text set, but it is hidden just like a missing
                // countdown.
                if (countDownEntityChildren.hour == 0 && countDownEntityChildren.minute == 0) {
                    tvChildrenCountdownText.setVisibility(View.INVISIBLE);
                }
            } else {
                tvChildrenCountdownText.setVisibility(View.INVISIBLE);
            }


            // 灯塔控制
            if (led.equals("01")) {
                // Only the exact string 01 in byte 2 counts as on. Any other value hides all three
                // slider rows and shows the off icon.
                llYellowLight.setVisibility(View.VISIBLE);
                llWhiteLight.setVisibility(View.VISIBLE);
                llDeputeLight.setVisibility(View.VISIBLE);
                // The icon follows the stronger channel: bytes 3 and 4 are compared and warm wins
                // ties, e.g. 0x32 against 0x32 shows the yellow lamp.
                if (Integer.valueOf(split[3], 16) >= Integer.valueOf(split[4], 16)) {
                    ivLed.setImageResource(R.mipmap.ic_yellow_lamp);
                } else {
                    ivLed.setImageResource(R.mipmap.ic_white_lamp);
                }
            } else {
                llYellowLight.setVisibility(View.INVISIBLE);
                llWhiteLight.setVisibility(View.INVISIBLE);
                llDeputeLight.setVisibility(View.INVISIBLE);
                ivLed.setImageResource(R.mipmap.ic_lamp_off);
            }


            Log.e("ttt", "==================222222====================" + Integer.parseInt(split[7], 16));
            // Sliders and percent labels read bytes 3 and 4, as the icon does. Each byte is parsed
            // as hex, so "64" shows 100%.
            sbYellowLight.setProgress(Integer.parseInt(split[3], 16));
            sbWhiteLight.setProgress(Integer.parseInt(split[4], 16));
            tvYellowValue.setText(Integer.parseInt(split[3], 16) + "%");
            tvWhiteValue.setText(Integer.parseInt(split[4], 16) + "%");
        }
    }


    @Override
    protected void dealCmdData(String data) {
        // Reads the device's stored data string, not the data argument. Bytes 5 and 6 go through
        // DataUtils.str16ToInt as hour and minute, and byte 7 is kept raw for the 01 test in
        // updateView.
        final String[] split = CmdUtils.hexstr2Arr(device.getDeviceData());
        // A new entity replaces the old one on each call, so the countdown line reflects the
        // latest status.
        countDownEntityChildren = new CountDownEntity();
        countDownEntityChildren.hour = DataUtils.str16ToInt(split[5]);
        countDownEntityChildren.minute = DataUtils.str16ToInt(split[6]);
        countDownEntityChildren.status = split[7];
        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps on an offline device do nothing, including opening the timer and countdown screens.
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
            return;
        }
        Intent intent;
        // Parsed up front for the toggle cases, and each of them checks it for null before
        // indexing.
        String[] split = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (v.getId()) {
            case R.id.iv_device_status:
            case R.id.tv_power:
                Log.e("ttt", "==================power====================");
                if (split == null) { // no status reported yet
                    break;
                }
                // Opcode 03 with the inverse of byte 1: 00 sends 01, and any other value sends 00.
                CmdUtils.sendCmd(device, "03", split[1].equals("00") ? "01" : "00");
                break;
            case R.id.tv_timer:
                intent = new Intent(mActivity, TimerListActivity.class);
                intent.putExtra("INTENT_DEVICE", device);
                startActivity(intent);
                break;
            case R.id.tv_count_down:
                intent = new Intent(mActivity, CountDownActivity.class);
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntityChildren);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
            case R.id.tv_remote:
                if (split == null) { // no status reported yet
                    break;
                }
                // Opcode 08 with the inverse of byte 2, the same byte updateView reads as the
                // lamp's on state.
                CmdUtils.sendCmd(device, "08", split[2].equals("00") ? "01" : "00");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results send nothing, and data is read only on RESULT_OK.
        if ((resultCode == Activity.RESULT_OK)) {
            switch (requestCode) {
                case REQ_COUNT_DOWN:
                    CountDownEntity countDownEntity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                    if (countDownEntity != null) {
                        // The parameter is the hour in hex, then the minute in hex, then the
                        // status string unchanged, sent as opcode 90. Unlike the tap paths, this
                        // one does not check whether the device is online.
                        String param = CmdUtils.getHexStr(countDownEntity.hour) + CmdUtils.getHexStr(countDownEntity.minute) + countDownEntity.status;
                        CmdUtils.sendCmd(device, "90", param);
                    }
                    break;
            }
        }
    }
}
