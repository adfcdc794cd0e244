/*
 * Drives the control screen of a device with a mother lamp and a child lamp that share one pair of
 * warm and cool sliders. curLamp chooses which lamp's status bytes updateView shows and which
 * channels the sliders and the lamp tap address; the two lamp buttons switch it and repaint.
 * dealCmdData reads both countdowns from bytes 9 to 14 of the stored status and calls updateView,
 * which formats them into two separate lines. The countdown button opens a popup whose three
 * entries record a target in countDownModel before opening CountDownActivity, and onActivityResult
 * sends that target ahead of the chosen time. Each command goes out through CmdUtils.sendCmd as an
 * opcode plus a hex parameter string.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class Device96Fragment extends BaseKeepAliveDeviceFragment {
    private TextView tvPower;
    private TextView tvTimer;
    private TextView tvCountDown;
    private TextView tvMotherCountdownText;// 母灯倒计时
    private TextView tvChildrenCountdownText;// 灯倒计时
    private TextView tvAddLed;
    private Button btMother;
    private Button btChildren;
    private ImageView ivLed;// 灯状态
    private ImageView ivRemote;
    private TextView tvYellowValue;
    private TextView tvWhiteValue;
    private TouchProgressView sbYellowLight;// 暖光
    private TouchProgressView sbWhiteLight;// 冷光
    /**
     * Both entities stay null until dealCmdData first runs. Until then both countdown lines are
     * hidden and CountDownActivity receives a null extra.
     */
    private CountDownEntity countDownEntityMother; // 母灯倒计时
    private CountDownEntity countDownEntityChildren; // 灯塔倒计时

    /**
     * 0 selects the mother lamp and 1 the child lamp; the sliders send on the mother lamp's
     * channels unless it is 1. Any other value makes updateView skip the lamp section, and the lamp
     * tap then sends nothing.
     */
    private int curLamp = 0;// 母灯/子灯切换

    private LinearLayout llYellowLight;
    private LinearLayout llWhiteLight;

    /**
     * Built on first use by showPopupWindow and reused after that. hidePopupWindow depends on it
     * already existing.
     */
    private PopupWindow pWindow;
    /**
     * Holds 1, 2 or 3 for mother, child or both. It is set by the chosen popup entry and read back
     * in onActivityResult, and stays 0 until an entry is picked.
     */
    private int countDownModel;// 倒计时对象

    /**
     * Request code for the countdown screen. The lamp target travels in countDownModel, not in
     * this code.
     */
    private static final int REQ_COUNT_DOWN = 1;// 倒计时

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_96;
    }

    @Override
    public void findViews() {
        // ivLed is looked up by R.id.iv_device_status, the id that onClick handles as the lamp
        // tap.
        super.findViews();
        tvPower = (TextView) find(R.id.tv_power);
        tvTimer = (TextView) find(R.id.tv_timer);
        tvCountDown = (TextView) find(R.id.tv_count_down);
        tvAddLed = (TextView) find(R.id.tv_add_led);
        tvMotherCountdownText = (TextView) find(R.id.tv_countdown_text_mother);
        tvChildrenCountdownText = (TextView) find(R.id.tv_countdown_text_children);
        btMother = (Button) find(R.id.bt_mother);
        btChildren = (Button) find(R.id.bt_children);
        ivLed = (ImageView) find(R.id.iv_device_status);
        ivRemote = (ImageView) find(R.id.iv_remote);
        tvYellowValue = (TextView) find(R.id.tv_yellow_light_value);
        tvWhiteValue = (TextView) find(R.id.tv_white_light_value);
        sbYellowLight = (TouchProgressView) find(R.id.sb_yellow_light);
        sbWhiteLight = (TouchProgressView) find(R.id.sb_white_light);
        layoutDetailCommonContent = find(R.id.layout_detail_common_content);

        llYellowLight = (LinearLayout) find(R.id.ll_yellow_light);
        llWhiteLight = (LinearLayout) find(R.id.ll_white_light);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Shows the stored status as soon as the views exist, with the mother lamp selected, since
        // curLamp starts at 0.
        updateView();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // The three popup entries are not bound here. They get this fragment as listener in
        // showPopupWindow, once their views are inflated.
        ivDeviceStatus.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        tvCountDown.setOnClickListener(this);
        tvAddLed.setOnClickListener(this);
        btMother.setOnClickListener(this);
        btChildren.setOnClickListener(this);
        ivLed.setOnClickListener(this);
        ivRemote.setOnClickListener(this);

        sbYellowLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View v, int progress) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                String param = CmdUtils.getHexStr(progress);
                // Opcode 04 with the hex progress, on channel 01 for the mother lamp and 04 for the
                // child lamp, in the order of their status bytes 4 and 7.
                CmdUtils.sendCmd(device, "04", (curLamp == 1 ? "04" : "01") + param);
            }
        });
        sbWhiteLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View v, int progress) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                String param = CmdUtils.getHexStr(progress);
                // Same as the warm slider, but on channel 02, or 05 for the child lamp.
                CmdUtils.sendCmd(device, "04", (curLamp == 1 ? "05" : "02") + param);
            }
        });
    }


    @Override
    protected void updateView() {
        super.updateView();
        // Any state other than online leaves the views as they were, so switching curLamp while
        // the device is not online changes nothing on screen.
        if (device.getOnlineStatus() != Device.DEVICE_ON_LINE) {
            return;
        }
        if (Tools.isNotEmpty(device.getDeviceData())) {
            String[] split = CmdUtils.hexstr2Arr(device.getDeviceData());
            // Byte 1 is the mother lamp's on flag and byte 2 the child lamp's. Below, only the
            // exact string 01 counts as on.
            String mother_led = split[1];
            String children_led = split[2];
            // 母灯倒计时 无则不显示
            if (countDownEntityMother != null) {
                // Chooses the minute, hour or hour-and-minute string: 0 h 45 min uses the minute
                // form, 3 h 0 min the hour form, and 1 h 5 min the combined form. Status 01 adds
                // the open text; anything else adds the close text.
                String time = countDownEntityMother.hour == 0 ? String.format(getString(R.string.device_countdown_minute),
                        String.valueOf(countDownEntityMother.minute), countDownEntityMother.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text))
                        : (countDownEntityMother.minute == 0 ? String.format(getString(R.string.device_countdown_hour),
                        String.valueOf(countDownEntityMother.hour), countDownEntityMother.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text))
                        : String.format(getString(R.string.device_countdown_hour_minute),
                        String.valueOf(countDownEntityMother.hour), String.valueOf(countDownEntityMother.minute), countDownEntityMother.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text)));

                tvMotherCountdownText.setVisibility(View.VISIBLE);
                tvMotherCountdownText.setText(getString(R.string.mother_led_countdown_text) + " " + time);
                // A 0:00 countdown is hidden even though its text has just been set.
                if (countDownEntityMother.hour == 0 && countDownEntityMother.minute == 0) {
                    tvMotherCountdownText.setVisibility(View.INVISIBLE);
                }
            } else {
                tvMotherCountdownText.setVisibility(View.INVISIBLE);
            }
            // 灯塔倒计时 无则不显示
            if (countDownEntityChildren != null) {
                // Same three-way choice for the child lamp, built from its own entity and shown on
                // its own line.
                String time = countDownEntityChildren.hour == 0 ? String.format(getString(R.string.device_countdown_minute),
                        String.valueOf(countDownEntityChildren.minute), countDownEntityChildren.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text))
                        : (countDownEntityChildren.minute == 0 ? String.format(getString(R.string.device_countdown_hour),
                        String.valueOf(countDownEntityChildren.hour), countDownEntityChildren.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text))
                        : String.format(getString(R.string.device_countdown_hour_minute),
                        String.valueOf(countDownEntityChildren.hour), String.valueOf(countDownEntityChildren.minute), countDownEntityChildren.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text)));

                tvChildrenCountdownText.setVisibility(View.VISIBLE);
                tvChildrenCountdownText.setText(getString(R.string.children_led_countdown_text) + " " + time);
                if (countDownEntityChildren.hour == 0 && countDownEntityChildren.minute == 0) {
                    tvChildrenCountdownText.setVisibility(View.INVISIBLE);
                }
            } else {
                tvChildrenCountdownText.setVisibility(View.INVISIBLE);
            }

            // The shared lamp section follows the selected lamp, using bytes 4 and 5 for the
            // mother lamp and bytes 7 and 8 for the child. An off flag hides both slider rows but
            // still moves the sliders.
            if (curLamp == 0) {
                // 母灯控制
                if (mother_led.equals("01")) {
                    llYellowLight.setVisibility(View.VISIBLE);
                    llWhiteLight.setVisibility(View.VISIBLE);
                    // The icon follows the larger channel, and warm wins ties. For example, warm
                    // 50 against cool 20 in hex shows the yellow icon.
                    if (Integer.valueOf(split[4], 16) >= Integer.valueOf(split[5], 16)) {
                        ivLed.setImageResource(R.mipmap.ic_yellow_lamp);
                    } else {
                        ivLed.setImageResource(R.mipmap.ic_white_lamp);
                    }
                } else {
                    llYellowLight.setVisibility(View.INVISIBLE);
                    llWhiteLight.setVisibility(View.INVISIBLE);
                    ivLed.setImageResource(R.mipmap.ic_lamp_off);
                }

                Log.e("ttt", "==================111111====================" + Integer.parseInt(split[4], 16));
                // Progress and percent labels show the hex bytes as decimal, so 1E shows 30%.
                sbYellowLight.setProgress(Integer.parseInt(split[4], 16));
                sbWhiteLight.setProgress(Integer.parseInt(split[5], 16));
                tvYellowValue.setText(Integer.parseInt(split[4], 16) + "%");
                tvWhiteValue.setText(Integer.parseInt(split[5], 16) + "%");
            } else if (curLamp == 1) {
                // 灯塔控制
                if (children_led.equals("01")) {
                    llYellowLight.setVisibility(View.VISIBLE);
                    llWhiteLight.setVisibility(View.VISIBLE);
                    if (Integer.valueOf(split[7], 16) >= Integer.valueOf(split[8], 16)) {
                        ivLed.setImageResource(R.mipmap.ic_yellow_lamp);
                    } else {
                        ivLed.setImageResource(R.mipmap.ic_white_lamp);
                    }
                } else {
                    llYellowLight.setVisibility(View.INVISIBLE);
                    llWhiteLight.setVisibility(View.INVISIBLE);
                    ivLed.setImageResource(R.mipmap.ic_lamp_off);
                }

                Log.e("ttt", "==================222222====================" + Integer.parseInt(split[7], 16));
                // Same display for the child lamp, taken from its bytes 7 and 8.
                sbYellowLight.setProgress(Integer.parseInt(split[7], 16));
                sbWhiteLight.setProgress(Integer.parseInt(split[8], 16));
                tvYellowValue.setText(Integer.parseInt(split[7], 16) + "%");
                tvWhiteValue.setText(Integer.parseInt(split[8], 16) + "%");
            }
        }

    }


    @Override
    protected void dealCmdData(String data) {
        // Parses the device's stored data, not the data argument. For each lamp the hour and
        // minute bytes go through DataUtils.str16ToInt, and the third byte stays a raw string for
        // the 01 test in updateView.
        final String[] split = CmdUtils.hexstr2Arr(device.getDeviceData());
        countDownEntityMother = new CountDownEntity();
        countDownEntityMother.hour = DataUtils.str16ToInt(split[9]);
        countDownEntityMother.minute = DataUtils.str16ToInt(split[10]);
        countDownEntityMother.status = split[11];

        // Both entities are replaced on every call, so each countdown line reflects the latest
        // status.
        countDownEntityChildren = new CountDownEntity();
        countDownEntityChildren.hour = DataUtils.str16ToInt(split[12]);
        countDownEntityChildren.minute = DataUtils.str16ToInt(split[13]);
        countDownEntityChildren.status = split[14];
        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An offline device blocks every tap, including lamp switching, the popup and its entries.
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
            return;
        }
        Intent intent;
        String[] split = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (v.getId()) {
            case R.id.tv_power:
                Log.e("ttt", "==================power====================");
                if (split == null) { // no status reported yet
                    break;
                }
                // Power is a single command for both lamps: 0001 when both on flags read 00, and
                // 0000 otherwise.
                if (split[1].equals("00")&&split[2].equals("00")){
                    CmdUtils.sendCmd(device, "03", "0001");
                }else {
                    CmdUtils.sendCmd(device, "03", "0000");
                }

                break;
            case R.id.bt_mother:
                // Switching lamps only changes what is shown and which channels are addressed; no
                // command is sent.
                curLamp = 0;
                updateView();
                break;
            case R.id.bt_children:
                curLamp = 1;
                updateView();
                break;
            case R.id.iv_device_status:
            Log.e("ttt","==================led====================");
                if (split == null) { // no status reported yet
                    break;
                }
                // Opcode 03 with a lamp byte, 01 for mother or 02 for child, then the inverse of
                // that lamp's on flag. For example, a child flag of 01 sends 0200. Any curLamp
                // other than 0 or 1 sends nothing.
                if (curLamp == 0) {
                    CmdUtils.sendCmd(device, "03", "01" + (split[1].equals("00") ? "01" : "00"));
                } else if (curLamp == 1) {
                    CmdUtils.sendCmd(device, "03", "02" + (split[2].equals("00") ? "01" : "00"));
                }
                break;
            case R.id.tv_add_led:
            Log.e("ttt","==================add====================");
                if (split == null) { // no status reported yet
                    break;
                }
                // Opcode 09 copies byte 2 instead of inverting it: 00 stays 00, and anything else
                // becomes 01.
                CmdUtils.sendCmd(device, "09", split[2].equals("00") ? "00" : "01");
                break;
            case R.id.iv_remote:
                if (split == null) { // no status reported yet
                    break;
                }
                // Opcode 08 with the inverse of byte 3, so 00 sends 01 and any other value sends
                // 00.
                CmdUtils.sendCmd(device, "08", split[3].equals("00") ? "01" : "00");
                break;
            case R.id.tv_count_down:
                // The countdown target is chosen in the popup, and its entries come back to this
                // method under their own ids.
                showPopupWindow(v);
                break;
            case R.id.tv_fan_countdown:
                hidePopupWindow();
                // Each entry closes the popup, records its target for onActivityResult, and then
                // opens the countdown screen.
                countDownModel = 1;
                intent = new Intent(mActivity, CountDownActivity.class);
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntityMother);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
            case R.id.tv_light_countdown:
                hidePopupWindow();
                countDownModel = 2;
                intent = new Intent(mActivity, CountDownActivity.class);
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntityChildren);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
            case R.id.tv_both_countdown:
                hidePopupWindow();
                countDownModel = 3;
                intent = new Intent(mActivity, CountDownActivity.class);
                // The combined target opens the screen with the mother lamp's countdown as its
                // starting value.
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntityMother);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
            case R.id.tv_timer:
                intent = new Intent(mActivity, TimerListActivity.class);
                intent.putExtra("INTENT_DEVICE", device);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK)) {
            switch (requestCode) {
                case REQ_COUNT_DOWN:
                    CountDownEntity countDownEntity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                    if (countDownEntity != null) {
                        // The target leads the parameter. With countDownModel 2 the parameter is
                        // getHexStr(2), then the hour and minute in hex, then the status string
                        // unchanged, sent as opcode 90 without an online check.
                        String param = CmdUtils.getHexStr(countDownModel) + CmdUtils.getHexStr(countDownEntity.hour) + CmdUtils.getHexStr(countDownEntity.minute) + countDownEntity.status;
                        CmdUtils.sendCmd(device, "90", param);
                    }
                    break;
            }
        }
    }

    /**
     * 显示popup
     *
     * @param parent 锚点view
     */
    private void showPopupWindow(View parent) {
        // Builds the popup only once, so later calls just show it again with the same listeners
        // and labels.
        if (pWindow == null) {
            View menuView = getActivity().getLayoutInflater().inflate(R.layout.popup_window_countdown, null);
            TextView tvFanCountDown = (TextView) menuView.findViewById(R.id.tv_fan_countdown);
            tvFanCountDown.setOnClickListener(this);
            TextView tvLightCountdown = (TextView) menuView.findViewById(R.id.tv_light_countdown);
            tvLightCountdown.setOnClickListener(this);
            TextView tvBothCountdown = (TextView) menuView.findViewById(R.id.tv_both_countdown);
            tvBothCountdown.setOnClickListener(this);
            // The entries are labelled mother, child and combined, whatever their view ids say.
            tvFanCountDown.setText(R.string.mother_led_countdown_text);
            tvLightCountdown.setText(R.string.children_led_countdown_text);
            tvBothCountdown.setText(R.string.mother_children_led_countdown_text);

            // 设置popwindow宽高
            pWindow = new PopupWindow(menuView, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The window is a fixed 400 pixels wide and wraps its height, and being focusable it
            // takes input while shown.
            pWindow.setFocusable(true);
        }
        // Drops below the anchor, shifted 160 pixels left and 360 pixels up.
        pWindow.showAsDropDown(parent, -160, -360);
    }

    /**
     * 隐藏popup
     */
    private void hidePopupWindow() {
        // Only popup entry clicks call this, and those views exist only after showPopupWindow has
        // built pWindow, so it is non-null here.
        if (pWindow.isShowing()) {
            pWindow.dismiss();
        }
    }
}
