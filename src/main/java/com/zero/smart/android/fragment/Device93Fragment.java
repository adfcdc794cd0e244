/*
 * Drives the control screen of a device with a fan and a lamp that has yellow and white light. It
 * splits the device's hex status with CmdUtils.hexstr2Arr, paints the fields, and turns taps and
 * slider moves into commands sent through CmdUtils.sendCmd. Fields are read by position: 1 is the
 * fan level, 2 the lamp state, 3 and 4 the yellow and white levels, 5 to 7 the fan countdown hour,
 * minute and status, and 8 to 10 the same for the lamp. dealCmdData rebuilds the two countdown
 * entities from the stored status and then calls updateView, which initViewData also runs once. A
 * countdown runs from its button to a popup that sets countDownModel, then to CountDownActivity,
 * whose result onActivityResult packs together with that model into one command.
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
import com.zero.smart.android.widget.TouchProgressView;

import zero.com.lib.tools.Tools;

/**
 * Keeps the latest countdown entities, the chosen countdown target and the popup between calls;
 * device and the lifecycle hooks come from BaseKeepAliveDeviceFragment.
 */
public class Device93Fragment extends BaseKeepAliveDeviceFragment {
    /**
     * Request code passed to startActivityForResult for all three countdown choices and matched
     * again in onActivityResult.
     */
    private static final int REQ_COUNT_DOWN = 1;
    private ImageView ivFanDisk;//风扇的灯
    private ImageView ivFanLeaf;//风扇的扇叶
    private TextView tvSmall;
    private TextView tvMiddle;
    private TextView tvBig;
    private TextView tvLight;
    private TextView tvPower;
    private TextView tvCountdown;
    private TextView tvTimer;
    private TextView tvCountdownTipFan;
    private TextView tvCountdownTipLamp;

    /**
     * Six frames that fanFrameShow adds in this order and loops to spin the leaf image; the loop
     * there reads all six entries.
     */
    private int[] leafs = new int[]{R.mipmap.leaf_1, R.mipmap.leaf_2, R.mipmap.leaf_3,
            R.mipmap.leaf_4, R.mipmap.leaf_5, R.mipmap.leaf_6};

    /**
     * Holds only the most recent animation built by fanFrameShow, which makes a new one on each
     * call.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Built lazily on the first countdown tap and reused afterwards; hidePopupWindow is reached
     * only from views inside this popup, so it exists by then.
     */
    private PopupWindow pWindow;

    /**
     * Set by the popup choice before CountDownActivity opens, then read in onActivityResult as the
     * first byte of the countdown command, so it has to be set before the result arrives.
     */
    private int countDownModel;//1 风扇 2 灯 3 风扇+灯


    /**
     * Filled by dealCmdData from the status bytes; updateView hides a tip when its entity is null
     * or holds 0 hours and 0 minutes. Choosing a single-target countdown nulls the other entity
     * until the next status arrives.
     */
    protected CountDownEntity countDownEntityFan, countDownEntityLamp;


    @Override
    public void findViews() {
        super.findViews();
        // Base-class field, filled here from this fragment's own layout.
        layoutDetailCommonContent = find(R.id.layout_detail_common_content);
        ivFanDisk = find(R.id.iv_fan_disk);
        ivFanLeaf = find(R.id.iv_fan_leaf);
        tvSmall = find(R.id.tv_fan_level_small);
        tvMiddle = find(R.id.tv_fan_level_middle);
        tvBig = find(R.id.tv_fan_level_big);
        tvLight = find(R.id.tv_fan_light);
        tvCountdownTipFan = find(R.id.tv_count_down_tip_fan);
        tvCountdownTipLamp = find(R.id.tv_count_down_tip_lamp);
        tvPower = find(R.id.tv_fan_power);
        tvTimer = find(R.id.tv_fan_timer);

        tvCountdown = find(R.id.fan_count_down1);


        // The sliders and value labels are declared near the end of the class, but they must be
        // found here because bindListener dereferences the sliders.
        sbYellowLight = find(R.id.sb_yellow_light);
        sbWhiteLight = find(R.id.sb_white_light);
        tvYellowValue = find(R.id.tv_yellow_light_value);
        tvWhiteValue = find(R.id.tv_white_light_value);
    }

    @Override
    public void bindListener() {
        super.bindListener();

        // Every view registered here, together with the three popup entries, goes to onClick,
        // which dispatches on the view id.
        ivFanDisk.setOnClickListener(this);
        ivFanLeaf.setOnClickListener(this);
        tvSmall.setOnClickListener(this);
        tvMiddle.setOnClickListener(this);
        tvBig.setOnClickListener(this);
        tvLight.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        tvCountdown.setOnClickListener(this);
        sbYellowLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View View, int progress) {
                // Offline devices get no brightness command.
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                // The progress becomes a hex byte appended after channel byte "01" under command
                // "05"; updateView later reads the same level back from byte 3 with base 16.
                String data = CmdUtils.getHexStr(progress);
                CmdUtils.sendCmd(device, "05", "01" + data);
            }
        });

        sbWhiteLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View View, int progress) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                    return;
                }
                // Same as the yellow slider but with channel byte "02", which pairs with byte 4 in
                // updateView.
                String data = CmdUtils.getHexStr(progress);
                CmdUtils.sendCmd(device, "05", "02" + data);
            }
        });


    }





    @Override
    public void initViewData() {
        // Base setup runs first, then the view is painted once from whatever status the device
        // already holds.
        super.initViewData();
        updateView();
    }

    @Override
    protected void updateView() {
        super.updateView();


        // The view is refreshed only when the device is online and has data. Offline, only the
        // countdown tips are hidden.
        if (device.getOnlineStatus() == Device.DEVICE_ON_LINE && Tools.isNotEmpty(device.getDeviceData())) {

            // Indexes 1 to 4 are read below, so the status must carry at least five bytes.
            String[] datas = CmdUtils.hexstr2Arr(device.getDeviceData());

            String fan = datas[1];
            String lamp = datas[2];


            // Picks one of three format strings so a zero part is left out: 0 h 25 min uses the
            // minute form, 2 h 0 min the hour form, and 1 h 30 min the hour-minute form. Status
            // "01" reads as open and any other value as close.
            if (countDownEntityFan != null) {
                String countDownStr;
                if (countDownEntityFan.hour == 0) {
                    countDownStr = String.format(getString(R.string.device_countdown_minute),
                            String.valueOf(countDownEntityFan.minute), countDownEntityFan.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else if (countDownEntityFan.minute == 0) {
                    countDownStr = String.format(getString(R.string.device_countdown_hour),
                            String.valueOf(countDownEntityFan.hour), countDownEntityFan.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else {
                    countDownStr = String.format(getString(R.string.device_countdown_hour_minute),
                            String.valueOf(countDownEntityFan.hour), String.valueOf(countDownEntityFan.minute), countDownEntityFan.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                }

                tvCountdownTipFan.setVisibility(View.VISIBLE);
                tvCountdownTipFan.setText(getString(R.string.fan_countdown_text) + " " + countDownStr);


                // 0 h 0 min falls into the minute branch above, so the text is set first and then
                // hidden; a finished or cleared countdown shows nothing.
                if (countDownEntityFan.hour == 0 && countDownEntityFan.minute == 0) {
                    tvCountdownTipFan.setVisibility(View.INVISIBLE);
                }
            } else {
                tvCountdownTipFan.setVisibility(View.INVISIBLE);
            }


            // Same rules as the fan tip, built from the lamp entity under its own label.
            if (countDownEntityLamp != null) {
                String countDownStr;
                if (countDownEntityLamp.hour == 0) {
                    countDownStr = String.format(getString(R.string.device_countdown_minute),
                            String.valueOf(countDownEntityLamp.minute), countDownEntityLamp.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else if (countDownEntityLamp.minute == 0) {
                    countDownStr = String.format(getString(R.string.device_countdown_hour),
                            String.valueOf(countDownEntityLamp.hour), countDownEntityLamp.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else {
                    countDownStr = String.format(getString(R.string.device_countdown_hour_minute),
                            String.valueOf(countDownEntityLamp.hour), String.valueOf(countDownEntityLamp.minute), countDownEntityLamp.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                }


                tvCountdownTipLamp.setVisibility(View.VISIBLE);
                tvCountdownTipLamp.setText(getString(R.string.light_countdown_text) + " " + countDownStr);
                if (countDownEntityLamp.hour == 0 && countDownEntityLamp.minute == 0) {
                    tvCountdownTipLamp.setVisibility(View.INVISIBLE);
                }
            } else {
                tvCountdownTipLamp.setVisibility(View.INVISIBLE);
            }


            // Fan level "00" replaces the animation with a still black leaf and turns all three
            // level buttons off.
            if (fan.equals("00")) {
                ivFanLeaf.setImageResource(R.mipmap.fan_leaf_black);

                // setCompoundDrawables draws nothing without bounds, so each drawable is sized to
                // its own minimum before it is set as the top icon.
                Drawable dsmall = getResources().getDrawable(R.mipmap.fan_blow_level_small_off);
                dsmall.setBounds(0, 0, dsmall.getMinimumWidth(), dsmall.getMinimumHeight());
                tvSmall.setCompoundDrawables(null, dsmall, null, null);

                Drawable dmid = getResources().getDrawable(R.mipmap.fan_blow_level_middle_off);
                dmid.setBounds(0, 0, dmid.getMinimumWidth(), dmid.getMinimumHeight());
                tvMiddle.setCompoundDrawables(null, dmid, null, null);

                Drawable dbig = getResources().getDrawable(R.mipmap.fan_blow_level_big_off);
                dbig.setBounds(0, 0, dbig.getMinimumWidth(), dbig.getMinimumHeight());
                tvBig.setCompoundDrawables(null, dbig, null, null);
            } else {
                // The animation is rebuilt on every update, its frame time following the reported
                // level: 48 ms for small, 30 for middle and 24 for big.
                fanFrameShow(ivFanLeaf, fan.equals("03") ? 24 : fan.equals("02") ? 30 : 48);

                Log.e("yee", "=====fan status=====" + fan);
                // Only the button for the reported level is lit. A level outside "01" to "03"
                // still spins the leaf at 48 ms per frame but leaves the buttons as they were.
                if (fan.equals("01")) {
                    Drawable dsmall = getResources().getDrawable(R.mipmap.fan_blow_level_small_on);
                    dsmall.setBounds(0, 0, dsmall.getMinimumWidth(), dsmall.getMinimumHeight());
                    tvSmall.setCompoundDrawables(null, dsmall, null, null);

                    Drawable dmid = getResources().getDrawable(R.mipmap.fan_blow_level_middle_off);
                    dmid.setBounds(0, 0, dmid.getMinimumWidth(), dmid.getMinimumHeight());
                    tvMiddle.setCompoundDrawables(null, dmid, null, null);

                    Drawable dbig = getResources().getDrawable(R.mipmap.fan_blow_level_big_off);
                    dbig.setBounds(0, 0, dbig.getMinimumWidth(), dbig.getMinimumHeight());
                    tvBig.setCompoundDrawables(null, dbig, null, null);
                } else if (fan.equals("02")) {
                    Drawable dsmall = getResources().getDrawable(R.mipmap.fan_blow_level_small_off);
                    dsmall.setBounds(0, 0, dsmall.getMinimumWidth(), dsmall.getMinimumHeight());
                    tvSmall.setCompoundDrawables(null, dsmall, null, null);

                    Drawable dmid = getResources().getDrawable(R.mipmap.fan_blow_level_middle_on);
                    dmid.setBounds(0, 0, dmid.getMinimumWidth(), dmid.getMinimumHeight());
                    tvMiddle.setCompoundDrawables(null, dmid, null, null);

                    Drawable dbig = getResources().getDrawable(R.mipmap.fan_blow_level_big_off);
                    dbig.setBounds(0, 0, dbig.getMinimumWidth(), dbig.getMinimumHeight());
                    tvBig.setCompoundDrawables(null, dbig, null, null);
                } else if (fan.equals("03")) {
                    Drawable dsmall = getResources().getDrawable(R.mipmap.fan_blow_level_small_off);
                    dsmall.setBounds(0, 0, dsmall.getMinimumWidth(), dsmall.getMinimumHeight());
                    tvSmall.setCompoundDrawables(null, dsmall, null, null);

                    Drawable dmid = getResources().getDrawable(R.mipmap.fan_blow_level_middle_off);
                    dmid.setBounds(0, 0, dmid.getMinimumWidth(), dmid.getMinimumHeight());
                    tvMiddle.setCompoundDrawables(null, dmid, null, null);

                    Drawable dbig = getResources().getDrawable(R.mipmap.fan_blow_level_big_on);
                    dbig.setBounds(0, 0, dbig.getMinimumWidth(), dbig.getMinimumHeight());
                    tvBig.setCompoundDrawables(null, dbig, null, null);
                }
            }
            // Lamp byte "00" darkens both the switch and the disk; any other value counts as on.
            if (lamp.equals("00")) {
                Drawable dlight = getResources().getDrawable(R.mipmap.fan_lamp_switch_off);
                dlight.setBounds(0, 0, dlight.getMinimumWidth(), dlight.getMinimumHeight());
                tvLight.setCompoundDrawables(null, dlight, null, null);
                ivFanDisk.setImageResource(R.mipmap.fan_disk_black);
            } else {
                Drawable dlight = getResources().getDrawable(R.mipmap.fan_lamp_switch_on);
                dlight.setBounds(0, 0, dlight.getMinimumWidth(), dlight.getMinimumHeight());
                tvLight.setCompoundDrawables(null, dlight, null, null);
                // Yellow wins a tie. The values are the reported yellow and white levels.
                if (Integer.parseInt(datas[3], 16) >= Integer.parseInt(datas[4], 16)) {
                    ivFanDisk.setImageResource(R.mipmap.fan_disk_yellow);
                } else {
                    ivFanDisk.setImageResource(R.mipmap.fan_disk_white);
                }
            }

            // Both sliders and labels always follow bytes 3 and 4 read as base 16, whether or not
            // the lamp is on; for example, byte "32" shows as 50%.
            sbYellowLight.setProgress(Integer.parseInt(datas[3], 16));
            sbWhiteLight.setProgress(Integer.parseInt(datas[4], 16));
            tvYellowValue.setText(Integer.parseInt(datas[3], 16) + "%");
            tvWhiteValue.setText(Integer.parseInt(datas[4], 16) + "%");


        } else {
            tvCountdownTipFan.setVisibility(View.INVISIBLE);
            tvCountdownTipLamp.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void dealCmdData(String controlData) {
        //更新数据

        String[] strings = CmdUtils.hexstr2Arr(device.getDeviceData());

        // New entities replace the old ones on every status update, so an entity cleared by a
        // popup choice comes back here.
        countDownEntityFan = new CountDownEntity();
        countDownEntityFan.hour = DataUtils.str16ToInt(strings[5]);
        countDownEntityFan.minute = DataUtils.str16ToInt(strings[6]);
        countDownEntityFan.status = strings[7];


        countDownEntityLamp = new CountDownEntity();
        countDownEntityLamp.hour = DataUtils.str16ToInt(strings[8]);
        countDownEntityLamp.minute = DataUtils.str16ToInt(strings[9]);
        countDownEntityLamp.status = strings[10];

        // Repaints so the countdown tips reflect the new entities.
        updateView();
    }

    @Override
    public void onClick(View view) {
        // The base handler runs for every click, before and regardless of the offline check below.
        super.onClick(view);
        //判断设备是否离线
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
            return;
        }

        // Parsed once for the cases that toggle from the current state; the level, timer and
        // countdown cases do not read it.
        String[] datas = CmdUtils.hexstr2Arr(device.getDeviceData());

        String data;
        switch (view.getId()) {
            case R.id.iv_fan_disk:
            case R.id.tv_fan_light:
                if (datas == null) { // no status reported yet
                    break;
                }
                //关闭风扇下的灯，打开风扇下的灯
                data = datas[2].equals("00") ? "0001" : "0000";
                CmdUtils.sendCmd(device, "04", data);
                break;
            case R.id.iv_fan_leaf:
                if (datas == null) { // no status reported yet
                    break;
                }
                //开关风扇
                // When the fan is off, it turns on at the small level "01"; otherwise it turns
                // off.
                data = datas[1].equals("00") ? "01" : "00";
                CmdUtils.sendCmd(device, "03", data);
                break;
            // The level buttons send their level directly without reading the status; these are
            // the same "01" to "03" values that updateView checks.
            case R.id.tv_fan_level_small:
                //风力小
                CmdUtils.sendCmd(device, "03", "01");
                break;


            case R.id.tv_fan_level_middle:
                //风力中
                CmdUtils.sendCmd(device, "03", "02");
                break;
            case R.id.tv_fan_level_big:
                //风力大
                CmdUtils.sendCmd(device, "03", "03");

                break;
            case R.id.tv_fan_power:
                //电源
                Log.e("m_tag", "=====power=====");
                if (datas == null) { // no status reported yet
                    break;
                }
                // Sends "01" only when both the fan and lamp bytes are "00"; if either one is on,
                // it sends "00".
                if (datas[1].equals("00") && datas[2].equals("00")) {
                    CmdUtils.sendCmd(device, "06", "01");
                } else {
                    CmdUtils.sendCmd(device, "06", "00");
                }

                break;
            case R.id.tv_fan_timer:
                //定时器
                Log.e("yee", "=====timer=====");
                // Opens the timer list for this device; no result is awaited.
                Intent t = new Intent(getActivity(), TimerListActivity.class);
                t.putExtra("INTENT_DEVICE", device);
                startActivity(t);
                break;
            case R.id.fan_count_down1:
                Log.e("m_tag", "=====countDown=====");
                // Only opens the chooser; its three entries come back to this method as their own
                // cases.
                showPopupWindow(view);
                break;
            case R.id.tv_fan_countdown:
                hidePopupWindow();
                // Fan only: the lamp entity is cleared, and the fan's current countdown is handed
                // to CountDownActivity as its starting value.
                countDownModel = 1;
                countDownEntityLamp = null;
                Intent intent1 = new Intent(mActivity, CountDownActivity.class);
                intent1.putExtra("INTENT_COUNT_DOWN", countDownEntityFan);
                startActivityForResult(intent1, REQ_COUNT_DOWN);
                break;
            case R.id.tv_light_countdown:
                hidePopupWindow();
                // Lamp only: mirror of the fan case, clearing the fan entity and passing the lamp
                // countdown.
                countDownModel = 2;
                countDownEntityFan = null;
                Intent intent2 = new Intent(mActivity, CountDownActivity.class);
                intent2.putExtra("INTENT_COUNT_DOWN", countDownEntityLamp);
                startActivityForResult(intent2, REQ_COUNT_DOWN);
                break;
            case R.id.tv_both_countdown:
                hidePopupWindow();
                // Both: the fan countdown is passed as the starting value, and neither entity is
                // cleared.
                countDownModel = 3;
                Intent intent3 = new Intent(mActivity, CountDownActivity.class);
                intent3.putExtra("INTENT_COUNT_DOWN", countDownEntityFan);
                startActivityForResult(intent3, REQ_COUNT_DOWN);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_COUNT_DOWN:
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled or empty result sends nothing. The command "90" payload is the
                    // model, hour and minute as hex bytes followed by the status text; for
                    // example, model 3 with 1 h 30 min and status "01" joins getHexStr(3),
                    // getHexStr(1), getHexStr(30) and "01".
                    CountDownEntity countDownEntity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                    if (countDownEntity != null) {
                        String value = CmdUtils.getHexStr(countDownModel) + CmdUtils.getHexStr(countDownEntity.hour) + CmdUtils.getHexStr(countDownEntity.minute) + countDownEntity.status;
                        CmdUtils.sendCmd(device, "90", value);
                    }
                }
                break;
        }
    }

    /**
     * fanSpeed is the time each frame stays on screen in ms, so a smaller value spins faster; for
     * example, 24 ms per frame takes 144 ms to pass through all six frames.
     */
    private void fanFrameShow(ImageView image, int fanSpeed) {

        animationDrawable = new AnimationDrawable();
        for (int i = 0; i < 6; i++) {
            Drawable drawable = getResources().getDrawable(leafs[i]);
            animationDrawable.addFrame(drawable, fanSpeed);
        }
        animationDrawable.setOneShot(false);
        image.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    /**
     * Touch sliders whose progress the listeners in bindListener send as brightness and whose
     * position updateView sets from bytes 3 and 4.
     */
    protected TouchProgressView sbYellowLight;//黄光
    protected TouchProgressView sbWhiteLight;//白光
    private TextView tvYellowValue;
    private TextView tvWhiteValue;


    //显示倒计时

    private void showPopupWindow(View v) {

        // Inflated once; the three entries get this fragment as their listener, so their clicks
        // arrive in onClick.
        if (pWindow == null) {
            View convertView = getActivity().getLayoutInflater().inflate(R.layout.popup_window_countdown, null);

            convertView.findViewById(R.id.tv_fan_countdown).setOnClickListener(this);
            convertView.findViewById(R.id.tv_light_countdown).setOnClickListener(this);
            convertView.findViewById(R.id.tv_both_countdown).setOnClickListener(this);
            // Width is a fixed 300 pixels and height wraps the content.
            pWindow = new PopupWindow(convertView, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
            pWindow.setFocusable(true);

        }

        // The negative y offset lifts the popup 360 pixels from the anchor's bottom edge, so it
        // rises over the countdown button instead of hanging below it.
        pWindow.showAsDropDown(v, 0, -360);

    }

    /**
     * Called before each countdown choice opens CountDownActivity, so the popup is gone when the
     * screen returns.
     */
    private void hidePopupWindow() {
        if (pWindow.isShowing()) {
            pWindow.dismiss();
        }
    }

    @Override
    public int getLayoutResId() {
        // Layout that must contain every id looked up in findViews.
        return R.layout.fragment_device_93;
    }
}
