/*
 * Shows and controls a device with a fan speed level and a lamp, using the device's hex status
 * string split by CmdUtils.hexstr2Arr. Field 1 is the fan level and field 2 the lamp state; fields
 * 3 to 8 carry two countdowns, which dealCmdData stores before calling updateView to redraw.
 * Clicks send commands through CmdUtils.sendCmd: "03" sets the fan level, "05" the lamp, "04"
 * power and "90" a countdown. A countdown is chosen in a popup and edited in CountDownActivity.
 * countDownModel is set before that activity starts and read again in onActivityResult to build
 * the "90" payload.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.CountDownActivity;
import com.zero.smart.android.activity.TimerListActivity;
import com.zero.smart.android.entity.CountDownEntity;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.utils.DataUtils;

import zero.com.lib.tools.Tools;

public class Device92Fragment extends BaseKeepAliveDeviceFragment {

    /**
     * Request code for CountDownActivity, checked in onActivityResult so that only its result
     * sends a countdown command.
     */
    private static final int REQ_COUNT_DOWN = 1;

    private ImageView ivFanDisk;
    private ImageView ivFanLeaf;
    /**
     * Holds the most recent leaf animation; fanFrameShow replaces it with a new object on every
     * call.
     */
    private AnimationDrawable animationDrawable;
    /**
     * fanFrameShow reads indexes 0 to 5, so this array must keep at least six frames.
     */
    private int[] leafs = {R.mipmap.leaf_1, R.mipmap.leaf_2, R.mipmap.leaf_3, R.mipmap.leaf_4, R.mipmap.leaf_5, R.mipmap.leaf_6};

    /**
     * Built lazily by showPopupWindow and reused afterwards. hidePopupWindow is only reached from
     * buttons inside this window, so it already exists by then.
     */
    private PopupWindow pWindow;
    /**
     * Null until the first dealCmdData call; while null the fan tip stays hidden and
     * CountDownActivity receives a null extra.
     */
    protected CountDownEntity countDownEntityFan;
    protected CountDownEntity countDownEntityLamp;

    /**
     * Overwritten just before each startActivityForResult, so the value sent always belongs to the
     * most recently started countdown request.
     */
    private int countDownModel;//1是风扇2是灯光3同时

    private TextView tvSmall;
    private TextView tvMiddle;
    private TextView tvBig;
    private TextView tvLight;
    private TextView tvCountdownTipFan;
    private TextView tvCountdownTipLamp;
    private TextView tvPower;
    private TextView tvTimer;
    private TextView tvCountdown;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_92;
    }

    @Override
    public void findViews() {
        super.findViews();
        // layoutDetailCommonContent is declared in the base class; this layout supplies its view.
        layoutDetailCommonContent = find(R.id.layout_detail_common_content);
        ivFanDisk = (ImageView) find(R.id.iv_fan_disk);
        ivFanLeaf = (ImageView) find(R.id.iv_fan_leaf);
        tvSmall = (TextView) find(R.id.tv_fan_level_small);
        tvMiddle = (TextView) find(R.id.tv_fan_level_middle);
        tvBig = (TextView) find(R.id.tv_fan_level_big);
        tvLight = (TextView) find(R.id.tv_fan_light);
        tvCountdownTipFan = (TextView) find(R.id.tv_count_down_tip_fan);
        tvCountdownTipLamp = (TextView) find(R.id.tv_count_down_tip_lamp);
        tvPower = (TextView) find(R.id.tv_fan_power);
        tvTimer = (TextView) find(R.id.tv_fan_timer);
        tvCountdown = (TextView) find(R.id.fan_count_down1);
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // Every control reports to this fragment's onClick, which dispatches by view id. The
        // popup's three buttons are registered separately in showPopupWindow because they are not
        // in this layout.
        ivFanDisk.setOnClickListener(this);
        ivFanLeaf.setOnClickListener(this);
        tvSmall.setOnClickListener(this);
        tvMiddle.setOnClickListener(this);
        tvBig.setOnClickListener(this);
        tvLight.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        tvCountdown.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // First render from whatever status the device already holds, before any command data
        // arrives.
        updateView();
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The device data is parsed only when the device is online and has data. Otherwise only
        // the countdown tips are hidden, and the icons keep whatever they last showed.
        if (device.getOnlineStatus() == Device.DEVICE_ON_LINE && Tools.isNotEmpty(device.getDeviceData())) {
            // Field layout used below: index 1 is the fan level, index 2 the lamp state; the array
            // must have at least three entries.
            String[] data = CmdUtils.hexstr2Arr(device.getDeviceData());
            String fanStatus = data[1];
            String lampStatus = data[2];
            // str is reused for the lamp tip; each branch below overwrites it before use.
            String str = "";
            if (countDownEntityFan != null) {
                // The format follows which parts are zero: hour 0 and minute 15 gives the
                // minute-only text, hour 2 and minute 0 the hour-only text, hour 1 and minute 5
                // the hour-and-minute text. Status "01" picks the open wording; any other status
                // picks close.
                if (countDownEntityFan.hour == 0) {
                    str = String.format(getString(R.string.device_countdown_minute), String.valueOf(countDownEntityFan.minute), countDownEntityFan.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else if (countDownEntityFan.minute == 0) {
                    str = String.format(getString(R.string.device_countdown_hour), String.valueOf(countDownEntityFan.hour), countDownEntityFan.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else {
                    str = String.format(getString(R.string.device_countdown_hour_minute), String.valueOf(countDownEntityFan.hour), String.valueOf(countDownEntityFan.minute), countDownEntityFan.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                }
                tvCountdownTipFan.setVisibility(View.VISIBLE);
                tvCountdownTipFan.setText(getString(R.string.fan_countdown_text) + " " + str);
                // With hour 0 and minute 0 the minute text is still built and set, then the tip is
                // hidden again, so a zero countdown never shows.
                if (countDownEntityFan.hour == 0 && countDownEntityFan.minute == 0) {
                    tvCountdownTipFan.setVisibility(View.INVISIBLE);
                }
            } else {
                tvCountdownTipFan.setVisibility(View.INVISIBLE);
            }
            if (countDownEntityLamp != null) {
                if (countDownEntityLamp.hour == 0) {
                    str = String.format(getString(R.string.device_countdown_minute), String.valueOf(countDownEntityLamp.minute), countDownEntityLamp.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else if (countDownEntityLamp.minute == 0) {
                    str = String.format(getString(R.string.device_countdown_hour), String.valueOf(countDownEntityLamp.hour), countDownEntityLamp.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else {
                    str = String.format(getString(R.string.device_countdown_hour_minute), String.valueOf(countDownEntityLamp.hour), String.valueOf(countDownEntityLamp.minute), countDownEntityLamp.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                }
                tvCountdownTipLamp.setVisibility(View.VISIBLE);
                tvCountdownTipLamp.setText(getString(R.string.light_countdown_text) + " " + str);
                if (countDownEntityLamp.hour == 0 && countDownEntityLamp.minute == 0) {
                    tvCountdownTipLamp.setVisibility(View.INVISIBLE);
                }
            } else {
                tvCountdownTipLamp.setVisibility(View.INVISIBLE);
            }

            // Fan off: the static black leaf image replaces any running animation in ivFanLeaf,
            // and all three level icons show their off state.
            if (fanStatus.equals("00")) {
                ivFanLeaf.setImageResource(R.mipmap.fan_leaf_black);
                Drawable drawableSmall = getResources().getDrawable(R.mipmap.fan_blow_level_small_off);
                // setCompoundDrawables draws each drawable within its existing bounds, so bounds
                // are set to the intrinsic minimum size first.
                drawableSmall.setBounds(0, 0, drawableSmall.getMinimumWidth(), drawableSmall.getMinimumHeight());
                tvSmall.setCompoundDrawables(null, drawableSmall, null, null);
                Drawable drawableMiddle = getResources().getDrawable(R.mipmap.fan_blow_level_middle_off);
                drawableMiddle.setBounds(0, 0, drawableMiddle.getMinimumWidth(), drawableMiddle.getMinimumHeight());
                tvMiddle.setCompoundDrawables(null, drawableMiddle, null, null);
                Drawable drawableBig = getResources().getDrawable(R.mipmap.fan_blow_level_big_off);
                drawableBig.setBounds(0, 0, drawableBig.getMinimumWidth(), drawableBig.getMinimumHeight());
                tvBig.setCompoundDrawables(null, drawableBig, null, null);
            } else {
                // A fresh frame animation is built on every refresh while the fan is not "00". Its
                // speed follows the reported level: each frame lasts 48 ms for small, 30 for middle
                // and 24 for big, so a higher level spins faster.
                fanFrameShow(ivFanLeaf, fanStatus.equals("03") ? 24 : fanStatus.equals("02") ? 30 : 48);
                Log.e("dbg", "=====fan status=====" + fanStatus);
                // Only "01", "02" and "03" update the level icons; any other non-"00" value still
                // animates, at 48 ms per frame, but leaves the icons as they were.
                if (fanStatus.equals("01")) {
                    Drawable drawableSmall = getResources().getDrawable(R.mipmap.fan_blow_level_small_on);
                    drawableSmall.setBounds(0, 0, drawableSmall.getMinimumWidth(), drawableSmall.getMinimumHeight());
                    tvSmall.setCompoundDrawables(null, drawableSmall, null, null);
                    Drawable drawableMiddle = getResources().getDrawable(R.mipmap.fan_blow_level_middle_off);
                    drawableMiddle.setBounds(0, 0, drawableMiddle.getMinimumWidth(), drawableMiddle.getMinimumHeight());
                    tvMiddle.setCompoundDrawables(null, drawableMiddle, null, null);
                    Drawable drawableBig = getResources().getDrawable(R.mipmap.fan_blow_level_big_off);
                    drawableBig.setBounds(0, 0, drawableBig.getMinimumWidth(), drawableBig.getMinimumHeight());
                    tvBig.setCompoundDrawables(null, drawableBig, null, null);
                } else if (fanStatus.equals("02")) {
                    Drawable drawableSmall = getResources().getDrawable(R.mipmap.fan_blow_level_small_off);
                    drawableSmall.setBounds(0, 0, drawableSmall.getMinimumWidth(), drawableSmall.getMinimumHeight());
                    tvSmall.setCompoundDrawables(null, drawableSmall, null, null);
                    Drawable drawableMiddle = getResources().getDrawable(R.mipmap.fan_blow_level_middle_on);
                    drawableMiddle.setBounds(0, 0, drawableMiddle.getMinimumWidth(), drawableMiddle.getMinimumHeight());
                    tvMiddle.setCompoundDrawables(null, drawableMiddle, null, null);
                    Drawable drawableBig = getResources().getDrawable(R.mipmap.fan_blow_level_big_off);
                    drawableBig.setBounds(0, 0, drawableBig.getMinimumWidth(), drawableBig.getMinimumHeight());
                    tvBig.setCompoundDrawables(null, drawableBig, null, null);
                } else if (fanStatus.equals("03")) {
                    Drawable drawableSmall = getResources().getDrawable(R.mipmap.fan_blow_level_small_off);
                    drawableSmall.setBounds(0, 0, drawableSmall.getMinimumWidth(), drawableSmall.getMinimumHeight());
                    tvSmall.setCompoundDrawables(null, drawableSmall, null, null);
                    Drawable drawableMiddle = getResources().getDrawable(R.mipmap.fan_blow_level_middle_off);
                    drawableMiddle.setBounds(0, 0, drawableMiddle.getMinimumWidth(), drawableMiddle.getMinimumHeight());
                    tvMiddle.setCompoundDrawables(null, drawableMiddle, null, null);
                    Drawable drawableBig = getResources().getDrawable(R.mipmap.fan_blow_level_big_on);
                    drawableBig.setBounds(0, 0, drawableBig.getMinimumWidth(), drawableBig.getMinimumHeight());
                    tvBig.setCompoundDrawables(null, drawableBig, null, null);
                }
            }
            // Any lamp value other than "00" counts as on, which also switches the disk image to
            // white.
            if (lampStatus.equals("00")) {
                Drawable drawable = getResources().getDrawable(R.mipmap.fan_lamp_switch_off);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLight.setCompoundDrawables(null, drawable, null, null);
                ivFanDisk.setImageResource(R.mipmap.fan_disk_black);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.fan_lamp_switch_on);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLight.setCompoundDrawables(null, drawable, null, null);
                ivFanDisk.setImageResource(R.mipmap.fan_disk_white);
            }
        } else {
            // Offline or without data: both countdown tips are hidden.
            tvCountdownTipFan.setVisibility(View.INVISIBLE);
            tvCountdownTipLamp.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void dealCmdData(String cmd) {
        // Reads fields 3 to 8, so the status string must split into at least nine entries.
        String[] data = CmdUtils.hexstr2Arr(device.getDeviceData());
        // Fresh entities are built on every call, replacing the earlier ones; fields 3, 4 and 6, 7
        // are parsed from hex into hour and minute, and fields 5 and 8 keep the raw status text.
        countDownEntityFan = new CountDownEntity();
        countDownEntityFan.hour = DataUtils.str16ToInt(data[3]);
        countDownEntityFan.minute = DataUtils.str16ToInt(data[4]);
        countDownEntityFan.status = data[5];
        countDownEntityLamp = new CountDownEntity();
        countDownEntityLamp.hour = DataUtils.str16ToInt(data[6]);
        countDownEntityLamp.minute = DataUtils.str16ToInt(data[7]);
        countDownEntityLamp.status = data[8];
        // Redraw so the new countdown tips appear at once.
        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick always runs first; after it, an offline device ignores every button here,
        // including timer and countdown.
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
            return;
        }
        // Parsed once before the switch; only the cases that read a field check it for null.
        String[] data = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (v.getId()) {
            case R.id.tv_fan_level_small:
                // Command "03" carries the level directly: "01" small, "02" middle, "03" big.
                CmdUtils.sendCmd(device,"03","01");
                break;
            case R.id.tv_fan_level_middle:
                CmdUtils.sendCmd(device,"03","02");
                break;
            case R.id.tv_fan_level_big:
                CmdUtils.sendCmd(device,"03","03");
                break;
            case R.id.tv_fan_light:
            case R.id.iv_fan_disk:
                if (data == null) { // no status reported yet
                    break;
                }
                // Lamp toggle from the reported state: "00" sends "01", any other value sends
                // "00".
                CmdUtils.sendCmd(device,"05",data[2].equals("00")?"01":"00");
                break;
            case R.id.iv_fan_leaf:
                if (data == null) { // no status reported yet
                    break;
                }
                // Toggles the fan. If it was off it is turned on at level "01".
                CmdUtils.sendCmd(device,"03",data[1].equals("00")?"01":"00");
                break;
            // The three popup buttons close the popup first, then record which countdown is being
            // edited.
            case R.id.tv_fan_countdown:
                hidePopupWindow();
                countDownModel = 1;
                Intent intent = new Intent(mActivity, CountDownActivity.class);
                // The current fan countdown prefills the editor and may still be null.
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntityFan);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
            case R.id.tv_light_countdown:
                hidePopupWindow();
                countDownModel = 2;
                Intent intent2 = new Intent(mActivity, CountDownActivity.class);
                intent2.putExtra("INTENT_COUNT_DOWN", countDownEntityLamp);
                startActivityForResult(intent2, REQ_COUNT_DOWN);
                break;
            case R.id.tv_both_countdown:
                hidePopupWindow();
                countDownModel = 3;
                Intent intent3 = new Intent(mActivity, CountDownActivity.class);
                // "Both" mode is prefilled from the fan countdown only.
                intent3.putExtra("INTENT_COUNT_DOWN", countDownEntityFan);
                startActivityForResult(intent3, REQ_COUNT_DOWN);
                break;
            case R.id.tv_fan_power:
                Log.e("m_tag", "=====power=====");
                if (data == null) { // no status reported yet
                    break;
                }
                // Power turns on ("01") only when fan and lamp are both "00"; if either is on it
                // sends "00".
                if (data[1].equals("00") && data[2].equals("00")) {
                    CmdUtils.sendCmd(device,"04","01");
                } else {
                    CmdUtils.sendCmd(device,"04","00");
                }
                break;
            case R.id.tv_fan_timer:
                Log.e("dbg", "=====timer=====");
                // The timer list receives the device itself and returns no result here.
                Intent intent1 = new Intent(getActivity(), TimerListActivity.class);
                intent1.putExtra("INTENT_DEVICE", device);
                startActivity(intent1);
                break;
            case R.id.fan_count_down1:
                Log.e("m_tag", "=====countDown=====");
                // Opens the popup anchored to this button instead of sending a command.
                showPopupWindow(v);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes send nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_COUNT_DOWN) {
                // With RESULT_OK the returned intent is read directly; a missing countdown extra
                // stops here without sending.
                CountDownEntity countDownEntity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                if (countDownEntity == null) {
                    return;
                }
                // Payload order: mode, hour and minute, each through getHexStr, followed by the
                // status string exactly as returned.
                String content = CmdUtils.getHexStr(countDownModel) + CmdUtils.getHexStr(countDownEntity.hour) + CmdUtils.getHexStr(countDownEntity.minute) + countDownEntity.status;
                CmdUtils.sendCmd(device,"90",content);
            }
        }
    }

    private void fanFrameShow(ImageView ivFan, int speed) {
        // A new drawable is built on each call; the old one is released only by being replaced in
        // the field and in the view.
        animationDrawable = new AnimationDrawable();
        for (int i = 0; i < 6; i++) {
            Drawable d = getResources().getDrawable(leafs[i]);
            // speed is each frame's duration in milliseconds, so one pass through the six frames
            // takes 6 x 24 = 144 ms at big level and 6 x 48 = 288 ms at small.
            animationDrawable.addFrame(d, speed);
        }
        // Not one-shot, so the frames keep cycling until the view's image is replaced.
        animationDrawable.setOneShot(false);
        ivFan.setImageDrawable(animationDrawable);
        // Started only after being set on the view.
        animationDrawable.start();
    }

    private void showPopupWindow(View view) {
        if (pWindow == null) {
            View layout = getActivity().getLayoutInflater().inflate(R.layout.popup_window_countdown, null);
            layout.findViewById(R.id.tv_fan_countdown).setOnClickListener(this);
            layout.findViewById(R.id.tv_light_countdown).setOnClickListener(this);
            layout.findViewById(R.id.tv_both_countdown).setOnClickListener(this);
            // Fixed width of 300 pixels with wrapping height; focusable so the popup takes key
            // input while shown.
            pWindow = new PopupWindow(layout, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
            pWindow.setFocusable(true);
        }
        // Anchored below the button's bottom-left, then moved 360 pixels up by the negative y
        // offset.
        pWindow.showAsDropDown(view, 0, -360);
    }

    private void hidePopupWindow() {
        // Dismisses only when currently shown, so repeat calls do nothing.
        if (pWindow.isShowing())
            pWindow.dismiss();
    }
}
