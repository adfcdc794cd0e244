/*
 * Drives a control screen for a device with two lamps, a mother lamp with yellow, white and deputy
 * channels and a children lamp with yellow and white. Device status arrives as a hex string that
 * is split into bytes. updateView reads the bytes for whichever lamp curLamp selects and sets the
 * row visibility, the icon, the sliders and the percentages. Clicks and slider moves send commands
 * through CmdUtils.sendCmd. dealCmdData rebuilds both countdown entities from the status and
 * redraws. A countdown option records countDownModel before starting CountDownActivity, and
 * onActivityResult reads it to build command 90.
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

/**
 * One set of sliders, rows and icon serves both lamps, so every handler has to check curLamp to
 * know which status bytes or channel codes apply.
 */
public class Device94Fragment extends BaseKeepAliveDeviceFragment {

    private LinearLayout llYellowLight, llWhiteLight, llDeputeLight;

    private TextView tvPower, tvTimer, tvCountDown, tvYellowValue, tvWhiteValue, tvDeputyValue;
    private Button btMother, btChildren;
    private ImageView ivLed, ivRemote;
    /**
     * These sliders are shared by both lamps; updateView loads them from bytes 4 to 6 for the
     * mother and bytes 7 and 8 for the children.
     */
    private TouchProgressView sbYellowLight, sbWhiteLight, sbDeputyLightSource;
    private TextView tvMotherCountdownText, tvChildrenCountdownText, tvAddLed;
    //0 mother 1 children
    private int curLamp = 0;

    /**
     * Built on the first countdown click and then reused, so its option listeners are bound only
     * once.
     */
    private PopupWindow pWindow;

    /**
     * Both stay null until the first dealCmdData, and are then replaced on every status update
     * from bytes 9 to 11 and 12 to 14.
     */
    private CountDownEntity countDownEntityMother;
    private CountDownEntity countDownEntityChildren;

    private static final int REQ_COUNT_DOWN = 1;

    /**
     * Set to 1 (mother), 2 (children) or 3 (both) just before CountDownActivity starts;
     * onActivityResult sends it as the first byte of command 90.
     */
    private int countDownModel;
    /**
     * Shown only for the children lamp, where the deputy row is hidden.
     */
    private View viewSpace;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_94;
    }

    @Override
    public void findViews() {
        super.findViews();
        tvPower = find(R.id.tv_power);
        tvTimer = find(R.id.tv_timer);
        tvCountDown = find(R.id.tv_count_down);
        tvAddLed = find(R.id.tv_add_led);
        tvMotherCountdownText = find(R.id.tv_countdown_text_mother);
        tvChildrenCountdownText = find(R.id.tv_countdown_text_children);
        btMother = find(R.id.bt_mother);
        btChildren = find(R.id.bt_children);
        ivLed = find(R.id.iv_device_status);
        ivRemote = find(R.id.iv_remote);
        tvYellowValue = find(R.id.tv_yellow_light_value);
        tvWhiteValue = find(R.id.tv_white_light_value);
        tvDeputyValue = find(R.id.tv_deputy_light_source_value);
        sbYellowLight = (TouchProgressView) find(R.id.sb_yellow_light);
        sbWhiteLight = (TouchProgressView) find(R.id.sb_white_light);
        sbDeputyLightSource = (TouchProgressView) find(R.id.sb_deputy_light_source);
        layoutDetailCommonContent = find(R.id.layout_detail_common_content);
        llYellowLight = find(R.id.ll_yellow_light);
        llWhiteLight = find(R.id.ll_white_light);
        llDeputeLight = find(R.id.ll_deputy_light_source);
        viewSpace = find(R.id.view_space);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        updateView();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // ivLed is looked up by the same id, so taps on the lamp icon reach the iv_device_status
        // case in onClick.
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
                // While offline the slider still moves, but nothing is sent; the next status
                // redraw restores its position.
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                // Command 04 takes a channel byte followed by the level in hex: 01 is yellow, 02
                // is white, 03 is deputy of the mother lamp, 04 and 05 the children's yellow and
                // white, in the order of their status bytes 4 to 8. For example, the mother's
                // yellow at 50 sends data "0132".
                String value = CmdUtils.getHexStr(progress);
                String data = (curLamp == 1 ? "04" : "01") + value;
                CmdUtils.sendCmd(device, "04", data);
            }
        });
        sbWhiteLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View v, int progress) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                String value = CmdUtils.getHexStr(progress);
                // Same scheme as yellow; for example the children's white at 100 sends "0564".
                String data = (curLamp == 1 ? "05" : "02") + value;
                CmdUtils.sendCmd(device, "04", data);
            }
        });
        sbDeputyLightSource.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View v, int progress) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                String value = CmdUtils.getHexStr(progress);
                // Always channel 03, because only the mother lamp has a deputy source; updateView
                // hides this row when the children lamp is selected.
                String data = "03" + value;
                CmdUtils.sendCmd(device, "04", data);
            }
        });
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Offline or with no status, every view keeps what it last showed, including stale
        // countdown text.
        if (device.getOnlineStatus() != Device.DEVICE_ON_LINE || !Tools.isNotEmpty(device.getDeviceData())) {
            return;
        }
        // Byte layout: 1 and 2 are the mother and children power states, 3 the remote state, 4 to
        // 8 the channel levels, and 9 to 14 the two countdowns as hour, minute and target state.
        String[] data = CmdUtils.hexstr2Arr(device.getDeviceData());
        //01 power 00off 01on
        String status = data[1];
        String childStatus = data[2];
        //countdown
        if (countDownEntityMother != null) {
            String countdownText;
            // Chooses the format from the parts that are set: 0h 30m uses the minute string, 2h 0m
            // the hour string, and 1h 15m the combined one. A status of "01" means the lamp will
            // turn on at the end; any other value means off.
            if (countDownEntityMother.hour == 0) {
                countdownText = String.format(getString(R.string.device_countdown_minute), String.valueOf(countDownEntityMother.minute), countDownEntityMother.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
            } else if (countDownEntityMother.minute == 0) {
                countdownText = String.format(getString(R.string.device_countdown_hour), String.valueOf(countDownEntityMother.hour), countDownEntityMother.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
            } else {
                countdownText = String.format(getString(R.string.device_countdown_hour_minute), String.valueOf(countDownEntityMother.hour), String.valueOf(countDownEntityMother.minute), countDownEntityMother.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
            }
            tvMotherCountdownText.setVisibility(View.VISIBLE);
            tvMotherCountdownText.setText(getString(R.string.mother_led_countdown_text) + " " + countdownText);
            // The text is set first and then hidden, because a countdown of 0h 0m means none is
            // running.
            if (countDownEntityMother.hour == 0 && countDownEntityMother.minute == 0) {
                tvMotherCountdownText.setVisibility(View.INVISIBLE);
            }

        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not jump when a
            // countdown appears.
            tvMotherCountdownText.setVisibility(View.INVISIBLE);
        }
        if (countDownEntityChildren != null) {
            String countdownText;
            if (countDownEntityChildren.hour == 0) {
                countdownText = String.format(getString(R.string.device_countdown_minute), String.valueOf(countDownEntityChildren.minute), countDownEntityChildren.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
            } else if (countDownEntityChildren.minute == 0) {
                countdownText = String.format(getString(R.string.device_countdown_hour), String.valueOf(countDownEntityChildren.hour), countDownEntityChildren.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
            } else {
                countdownText = String.format(getString(R.string.device_countdown_hour_minute), String.valueOf(countDownEntityChildren.hour), String.valueOf(countDownEntityChildren.minute), countDownEntityChildren.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
            }
            tvChildrenCountdownText.setVisibility(View.VISIBLE);
            tvChildrenCountdownText.setText(getString(R.string.children_led_countdown_text) + " " + countdownText);
            if (countDownEntityChildren.hour == 0 && countDownEntityChildren.minute == 0) {
                tvChildrenCountdownText.setVisibility(View.INVISIBLE);
            }
        } else {
            tvChildrenCountdownText.setVisibility(View.INVISIBLE);
        }
        // The mother branch also sets the deputy slider and shows all three rows.
        if (curLamp == 0) {
            viewSpace.setVisibility(View.GONE);
            if (status.equals("01")) {
                llYellowLight.setVisibility(View.VISIBLE);
                llWhiteLight.setVisibility(View.VISIBLE);
                llDeputeLight.setVisibility(View.VISIBLE);
                // Compared as numbers, not strings; equal levels such as 32 and 32 show the yellow
                // icon.
                if (Integer.valueOf(data[4], 16) >= Integer.valueOf(data[5], 16)) {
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
            Log.e("ttt", "==================111111====================" + Integer.parseInt(data[4], 16));
            // Sliders and labels are refreshed even when the lamp is off, so the saved levels show
            // again once its rows become visible.
            sbYellowLight.setProgress(Integer.parseInt(data[4], 16));
            sbWhiteLight.setProgress(Integer.parseInt(data[5], 16));
            sbDeputyLightSource.setProgress(Integer.parseInt(data[6], 16));
            // Each byte is shown in decimal, so a level byte of 4B reads "75%".
            tvYellowValue.setText(Integer.parseInt(data[4], 16) + "%");
            tvWhiteValue.setText(Integer.parseInt(data[5], 16) + "%");
            tvDeputyValue.setText(Integer.parseInt(data[6], 16) + "%");
        } else if (curLamp == 1) {
            viewSpace.setVisibility(View.VISIBLE);
            // The deputy slider is not touched here, so it still holds the mother's value when the
            // user switches back.
            llDeputeLight.setVisibility(View.INVISIBLE);
            if (childStatus.equals("01")) {
                llYellowLight.setVisibility(View.VISIBLE);
                llWhiteLight.setVisibility(View.VISIBLE);
                if (Integer.valueOf(data[7], 16) >= Integer.valueOf(data[8], 16)) {
                    ivLed.setImageResource(R.mipmap.ic_yellow_lamp);
                } else {
                    ivLed.setImageResource(R.mipmap.ic_white_lamp);
                }
            } else {
                llYellowLight.setVisibility(View.INVISIBLE);
                llWhiteLight.setVisibility(View.INVISIBLE);
                ivLed.setImageResource(R.mipmap.ic_lamp_off);
            }
            Log.e("ttt", "==================222222====================" + Integer.parseInt(data[7], 16));
            sbYellowLight.setProgress(Integer.parseInt(data[7], 16));
            sbWhiteLight.setProgress(Integer.parseInt(data[8], 16));
            tvYellowValue.setText(Integer.parseInt(data[7], 16) + "%");
            tvWhiteValue.setText(Integer.parseInt(data[8], 16) + "%");
        }
    }

    @Override
    protected void dealCmdData(String data) {
        // Reads the status stored on the device, not the data argument, and takes the countdown
        // fields from it.
        String[] arr = CmdUtils.hexstr2Arr(device.getDeviceData());
        countDownEntityMother = new CountDownEntity();
        countDownEntityMother.hour = DataUtils.str16ToInt(arr[9]);
        countDownEntityMother.minute = DataUtils.str16ToInt(arr[10]);
        // The target state is kept as its raw hex string, because updateView compares it with
        // "01".
        countDownEntityMother.status = arr[11];

        countDownEntityChildren = new CountDownEntity();
        countDownEntityChildren.hour = DataUtils.str16ToInt(arr[12]);
        countDownEntityChildren.minute = DataUtils.str16ToInt(arr[13]);
        countDownEntityChildren.status = arr[14];
        // Redraws right away so the countdown labels follow each status update.
        updateView();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This check comes after super.onClick and before the switch, so while offline no case
        // runs, including the timer and countdown screens.
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
            return;
        }
        String[] arr = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (v.getId()) {
            case R.id.bt_mother:
                // Switching lamps only redraws from cached status; no command is sent.
                curLamp = 0;
                updateView();
                break;
            case R.id.bt_children:
                curLamp = 1;
                updateView();
                break;
            case R.id.tv_power:
                Log.e("ttt", "==================power====================");
                if (arr == null) { // no status reported yet
                    break;
                }
                // Command 03 with channel byte 00, unlike the 01 and 02 used below for one lamp,
                // acts on both at once. It turns both on only when both are off; if either is lit,
                // it turns both off. For example, mother on and children off sends "0000".
                if (arr[1].equals("00") && arr[2].equals("00")) {
                    CmdUtils.sendCmd(device, "03", "0001");
                } else {
                    CmdUtils.sendCmd(device, "03", "0000");
                }
                break;
            case R.id.iv_device_status:
                Log.e("ttt", "==================led====================");
                if (arr == null) { // no status reported yet
                    break;
                }
                if (curLamp == 0) {
                    // Toggles only the selected lamp: the mother off ("00") sends "0101", and the
                    // mother on sends "0100".
                    CmdUtils.sendCmd(device, "03", "01" + (arr[1].equals("00") ? "01" : "00"));
                } else if (curLamp == 1) {
                    CmdUtils.sendCmd(device, "03", "02" + (arr[2].equals("00") ? "01" : "00"));
                }
                break;
            case R.id.iv_remote:
                if (arr == null) { // no status reported yet
                    break;
                }
                // Command 08 inverts status byte 3, the same way the lamp toggles do.
                CmdUtils.sendCmd(device, "08", arr[3].equals("00") ? "01" : "00");
                break;
            case R.id.tv_add_led:
                Log.e("ttt", "==================add====================");
                if (arr == null) { // no status reported yet
                    break;
                }
                // Unlike the other cases, this sends the children's current state as it is rather
                // than its inverse: "00" while that lamp is off, "01" otherwise.
                CmdUtils.sendCmd(device, "09", arr[2].equals("00") ? "00" : "01");
                break;
            //一天的某个时间
            case R.id.tv_timer:
                // The timer list gets the whole device as an extra and returns no result here.
                Intent intent = new Intent(mActivity, TimerListActivity.class);
                intent.putExtra("INTENT_DEVICE", device);
                startActivity(intent);
                break;
            //倒计时
            case R.id.tv_count_down:
                showPopupWindow(v);
                break;
            // These option ids are labelled for the mother and children lamps when the popup is
            // built; this one covers the mother lamp alone.
            case R.id.tv_fan_countdown:
                hidePopupWindow();
                // Must be set before launching, because the result comes back later through
                // onActivityResult with only the entity.
                countDownModel = 1;
                intent = new Intent(mActivity, CountDownActivity.class);
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntityMother);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
            case R.id.tv_light_countdown:
                hidePopupWindow();
                countDownModel = 2;
                intent = new Intent(mActivity, CountDownActivity.class);
                // May pass null if no status has yet reached dealCmdData.
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntityChildren);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
            case R.id.tv_both_countdown:
                hidePopupWindow();
                countDownModel = 3;
                intent = new Intent(mActivity, CountDownActivity.class);
                // The combined mode seeds the countdown screen with the mother's current values.
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntityMother);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed countdown screen sends nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_COUNT_DOWN:
                CountDownEntity countDownEntity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                if (countDownEntity != null) {
                    // Data is mode, hour, minute and then the target state; for example, both
                    // lamps, 1h 30m, turning on gives "03011E01".
                    String da = CmdUtils.getHexStr(countDownModel) + CmdUtils.getHexStr(countDownEntity.hour) + CmdUtils.getHexStr(countDownEntity.minute) + countDownEntity.status;
                    CmdUtils.sendCmd(device, "90", da);
                }
                break;
        }
    }

    private void showPopupWindow(View v) {
        // The options send their clicks to this fragment's onClick, so they go through the same
        // offline check.
        if (pWindow == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.popup_window_countdown, null);
            TextView tvFan = view.findViewById(R.id.tv_fan_countdown);
            tvFan.setOnClickListener(this);
            TextView tvLight = view.findViewById(R.id.tv_light_countdown);
            tvLight.setOnClickListener(this);
            TextView tvBoth = view.findViewById(R.id.tv_both_countdown);
            tvBoth.setOnClickListener(this);
            tvFan.setText(R.string.mother_led_countdown_text);
            tvLight.setText(R.string.children_led_countdown_text);
            tvBoth.setText(R.string.mother_children_led_countdown_text);
            // A fixed width of 400 pixels; the height wraps the three options.
            pWindow = new PopupWindow(view, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable so the popup takes input focus while it is shown.
            pWindow.setFocusable(true);
        }
        // The offsets move the popup 160 pixels left and 360 pixels up from the anchor's lower
        // left corner, so it opens over the button rather than below it.
        pWindow.showAsDropDown(v, -160, -360);
    }

    private void hidePopupWindow() {
        // Dismisses only when showing, so an option click that arrives after the popup has closed
        // does nothing here.
        if (pWindow.isShowing()) {
            pWindow.dismiss();
        }
    }
}
