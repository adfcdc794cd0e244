/*
 * Drives a detail screen for a device with power, timer and countdown controls. When dealCmdData
 * runs, it reads the countdown from bytes 2 to 4 of the stored device data and calls updateView.
 * updateView takes byte 1 as the on/off status, which chooses the icon and the background and
 * decides whether the countdown tip is still shown. Taps send command "03" to toggle power, and
 * the countdown screen's result goes out as command "90".
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.CountDownActivity;
import com.zero.smart.android.activity.TimerListActivity;
import com.zero.smart.android.entity.CountDownEntity;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.utils.DataUtils;

import zero.com.lib.tools.Tools;

public class Device84Fragment extends BaseKeepAliveDeviceFragment {

    /**
     * Request code that ties CountDownActivity's reply to onActivityResult.
     */
    private final static int REQ_COUNT_DOWN = 1;
    private TextView tvPower;
    private TextView tvTimer;
    private TextView tvCountDown;
    private TextView tvCountdownTip;

    /**
     * Last countdown from the device. It is null before any report or once updateView sees its
     * target reached, and it is passed as the start value to CountDownActivity.
     */
    protected CountDownEntity countDownEntity;

    @Override
    public void findViews() {
        super.findViews();
        tvPower = find(R.id.tv_power);
        tvTimer = find(R.id.tv_timer);
        tvCountDown = find(R.id.tv_count_down);
        tvCountdownTip = find(R.id.tv_count_down_tip);
    }

    /**
     * Fills the screen from the stored data before any new report arrives.
     */
    @Override
    public void initViewData() {
        super.initViewData();
        updateView();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // Both views lead to the same power branch in onClick.
        ivDeviceStatus.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        tvCountDown.setOnClickListener(this);
    }

    /**
     * Skips everything after super.updateView when the device is offline or has no stored data.
     * Byte 1 is read without a length check, and only "01" means on.
     */
    @Override
    protected void updateView() {
        super.updateView();
        if (device.getOnlineStatus() == Device.DEVICE_ON_LINE) {
            if (!Tools.isNotEmpty(device.getDeviceData())) {
                return;
            }
            String[] oriCmd = CmdUtils.hexstr2Arr(device.getDeviceData());
            String status = oriCmd[1];
            if (countDownEntity != null) {
                String text;
                // Template choice: 0 h 45 min uses the minute form with "45", 3 h 0 min uses the
                // hour form with "3", and mixed values use the form with both.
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
                    // When the device's state already equals the countdown's target, the countdown
                    // is treated as done: the tip hides and the entity is cleared. Otherwise the
                    // tip stays visible.
                    if (status.equals("01")) {
                        if (countDownEntity.status.equals("01")) {
                            tvCountdownTip.setVisibility(View.INVISIBLE);
                            // Later refreshes hide the tip through the null branch until the next
                            // report rebuilds the entity.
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
            // On shows the open icon on a blue gradient; any other status shows the closed icon on
            // grey.
            if (status.equals("01")) {//开
                ivDeviceStatus.setImageResource(R.mipmap.ic_socket_open_bg);
                layoutDetailCommonContent.setBackgroundResource(R.drawable.blue_shape_gradient);
            } else {
                ivDeviceStatus.setImageResource(R.mipmap.ic_socket_close_bg);
                layoutDetailCommonContent.setBackgroundResource(R.drawable.socket_gray_bg);
            }
        }
    }

    /**
     * Ignores cmdData and rebuilds the countdown from the stored data, which must hold at least
     * five bytes.
     */
    @Override
    protected void dealCmdData(String cmdData) {
        String[] oriCmd = CmdUtils.hexstr2Arr(device.getDeviceData());
        countDownEntity = new CountDownEntity();
        countDownEntity.hour = DataUtils.str16ToInt(oriCmd[2]);
        countDownEntity.minute = DataUtils.str16ToInt(oriCmd[3]);
        countDownEntity.status = oriCmd[4];
        updateView();
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, even for an offline device.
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
                // Status "00" sends "01", and every other status sends "00"; e.g. "01" turns the
                // device off with "00".
                if (oriCmd[1].equals("00")) {
                    CmdUtils.sendCmd(device, "03", "01");
                } else {
                    CmdUtils.sendCmd(device, "03", "00");
                }
                break;

            case R.id.tv_timer:
                Intent timerIntent = new Intent(mActivity, TimerListActivity.class);
                timerIntent.putExtra("INTENT_DEVICE", device);
                startActivity(timerIntent);
                break;

            // Passes the current countdown, possibly null, and waits for the result in
            // onActivityResult.
            case R.id.tv_count_down:
                Intent intent = new Intent(mActivity, CountDownActivity.class);
                intent.putExtra("INTENT_COUNT_DOWN", countDownEntity);
                startActivityForResult(intent, REQ_COUNT_DOWN);
                break;
        }
    }

    /**
     * Acts only on RESULT_OK for REQ_COUNT_DOWN, and a null entity sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_COUNT_DOWN) {
                CountDownEntity entity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                if (entity != null) {
                    // The payload joins hour, minute and target status, matching the order
                    // dealCmdData reads them from bytes 2 to 4. The local entity is left as it is
                    // until the device reports back.
                    String senderCmd = CmdUtils.getHexStr(entity.hour) + CmdUtils.getHexStr(entity.minute) + entity.status;
                    CmdUtils.sendCmd(device, "90", senderCmd);
                }
            }
        }
    }


    /**
     * Layout that holds the views findViews looks up.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_84;
    }
}
