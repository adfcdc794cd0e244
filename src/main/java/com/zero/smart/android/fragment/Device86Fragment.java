/*
 * Shows and controls a lamp of device type 86 with warm, cool and secondary light channels.
 * updateView decodes the device's hex status string into byte fields and uses them to set the
 * three sliders and their labels, the lamp image, the background and the countdown tip. Each
 * slider sends command "04" with its own channel byte, the power controls send "03", and the
 * countdown result is sent as "90". dealCmdData reads the countdown from status bytes 5 to 7, one
 * position later than type 85 because byte 4 holds the secondary level, and then calls updateView.
 * findViews must run before bindListener and updateView, because both of them use the views it
 * looks up.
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

/**
 * 黄白双色可调灯（带副光源）  设备类型为86
 */

public class Device86Fragment extends BaseKeepAliveDeviceFragment {
    private TextView tvPower;      //开关灯
    private TextView tvTimer;      //定时
    private TextView tvCountDown;  //倒计时
    private TextView tvCountdownTip; //倒计时提示

    protected TextView tvYellowLightValue;  //暖光亮度百分比值
    protected TextView tvWhiteLightValue;   //冷光亮度百分比值
    protected TextView tvDeputyLightSourceValue; //副光源亮度百分比值

    protected ImageView ivLamp;             //台灯图片

    protected TouchProgressView sbYellowLight;  //暖光
    protected TouchProgressView sbWhiteLight;   //冷光
    protected TouchProgressView sbDeputyLightSource;//副光源


    private RelativeLayout rlLayoutParent;      //背景图

    //明暗条
    protected LinearLayout llYellowLight;
    protected LinearLayout llWhiteLight;
    protected LinearLayout llDeputyLightSource; //副光源

    /**************倒计时对象************/
    protected CountDownEntity countDownEntity;
    /**
     * Request code that onActivityResult checks to pick out the countdown screen's result.
     */
    private  static final int REQ_COUNT_DOWN = 1;
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_86;
    }

    @Override
    public void findViews() {
        super.findViews();

        tvPower = (TextView) find(R.id.tv_power);
        tvTimer = (TextView) find(R.id.tv_timer);
        tvCountDown = (TextView) find(R.id.tv_count_down);
        tvCountdownTip = (TextView) find(R.id.tv_count_down_tip);
        rlLayoutParent = (RelativeLayout) find(R.id.layout_detail_common_content);

        llYellowLight = (LinearLayout) find(R.id.ll_yellow_light);
        llWhiteLight = (LinearLayout) find(R.id.ll_white_light);
        llDeputyLightSource = (LinearLayout) find(R.id.ll_deputy_light_source);

        sbYellowLight = (TouchProgressView) find(R.id.sb_yellow_light);
        sbWhiteLight = (TouchProgressView) find(R.id.sb_white_light);
        sbDeputyLightSource = (TouchProgressView) find(R.id.sb_deputy_light_source);

        tvYellowLightValue = (TextView) find(R.id.tv_yellow_light_value);
        tvWhiteLightValue = (TextView) find(R.id.tv_white_light_value);
        tvDeputyLightSourceValue = (TextView) find(R.id.tv_deputy_light_source_value);

        // The lamp image has the id iv_device_status, so onClick treats a tap on it as a power
        // toggle.
        ivLamp = (ImageView) find(R.id.iv_device_status);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Draws the stored state once the views have been looked up.
        updateView();
    }

    @Override
    public void bindListener() {
        super.bindListener();

        ivDeviceStatus.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        tvCountDown.setOnClickListener(this);


        sbYellowLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View view, int percentage) {
                // Offline drags send nothing, but the slider keeps its new position.
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) return;

                // Channel byte 01 is warm; the listeners below use 02 for cool and 03 for the
                // secondary source, each followed by the percentage from CmdUtils.getHexStr.
                String p = CmdUtils.getHexStr(percentage);
                CmdUtils.sendCmd(device,"04","01" + p);
            }
        });
        sbWhiteLight.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View view, int percentage) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) return;

                String p = CmdUtils.getHexStr(percentage);
                CmdUtils.sendCmd(device,"04","02" + p);
            }
        });
        sbDeputyLightSource.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View view, int percentage) {
                if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) return;

                String p = CmdUtils.getHexStr(percentage);
                // Channel 03 exists only for this device type; the type 85 screen sends just 01
                // and 02.
                CmdUtils.sendCmd(device,"04","03" + p);
            }
        });

    }

    @Override
    protected void updateView() {
        super.updateView();
        // Without an online status and a non-empty data string nothing is redrawn, and the views
        // keep their previous contents.
        if(device.getOnlineStatus() == Device.DEVICE_ON_LINE && Tools.isNotEmpty(device.getDeviceData())){

            // Status layout: index 1 is power (01 on), and indices 2, 3 and 4 are the warm, cool
            // and secondary levels in hex, so "64" parses to 100 and is shown as 100%. Indices 5
            // to 7 hold the countdown.
            String[] data = CmdUtils.hexstr2Arr(device.getDeviceData());
            String powerState = data[1];
            sbYellowLight.setProgress(Integer.parseInt(data[2],16));
            sbWhiteLight.setProgress(Integer.parseInt(data[3],16));
            sbDeputyLightSource.setProgress(Integer.parseInt(data[4],16));

            tvYellowLightValue.setText(Integer.parseInt(data[2],16) + "%");
            tvWhiteLightValue.setText(Integer.parseInt(data[3],16) + "%");
            tvDeputyLightSourceValue.setText(Integer.parseInt(data[4],16) + "%");

            //倒计时
            if(countDownEntity != null){

                String countdownTip =  "";
                // The text depends on the non-zero parts. Hour 0 with minute 15 shows only
                // minutes, hour 3 with minute 0 shows only hours, and hour 1 with minute 15 shows
                // both. A status of 01 selects the open text and anything else the close text.
                if (countDownEntity.hour == 0) { //只显示 分钟
                    countdownTip = String.format(getString(R.string.device_countdown_minute), String.valueOf(countDownEntity.minute), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                } else if (countDownEntity.minute == 0) { //只显示小时
                    countdownTip = String.format(getString(R.string.device_countdown_hour), String.valueOf(countDownEntity.hour), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));

                } else { //显示 小时: 分钟
                    countdownTip = String.format(getString(R.string.device_countdown_hour_minute), String.valueOf(countDownEntity.hour), String.valueOf(countDownEntity.minute), countDownEntity.status.equals("01") ? getString(R.string.open_text) : getString(R.string.close_text));
                }
                tvCountdownTip.setText(countdownTip);

                // A countdown of 0 hours and 0 minutes hides the tip but leaves the entity in
                // place.
                if(countDownEntity.hour == 0 && countDownEntity.minute == 0){ //倒计时为0  隐藏
                    tvCountdownTip.setVisibility(View.INVISIBLE);
                }else{
                    //如果灯是开的 且倒计时为开  说明倒计时执行完成  不再显示倒计时
                    if(powerState.equals("01")){
                        if(countDownEntity.status.equals("01")){   //开着的时候 倒计时开灯  默认倒计时执行完毕
                            tvCountdownTip.setVisibility(View.INVISIBLE);
                            // Dropping the entity keeps the tip hidden on every later redraw until
                            // dealCmdData creates a new one.
                            countDownEntity = null;
                        }else {                                     //关灯
                            tvCountdownTip.setVisibility(View.VISIBLE);
                        }
                    }else {//如果灯是关的 且倒计时为关灯  说明倒计时执行完成  不再显示倒计时
                        // While the light is off, a pending open action is still shown; a close
                        // action counts as already carried out.
                        if(countDownEntity.status.equals("01")){
                            tvCountdownTip.setVisibility(View.VISIBLE);
                        } else {
                            tvCountdownTip.setVisibility(View.INVISIBLE);
                            countDownEntity = null;
                        }
                    }
                }
            }else {
                tvCountdownTip.setVisibility(View.INVISIBLE);
            }

            // When power is 01, all three slider rows are shown along with a lit lamp and the
            // image background. Otherwise all three rows are gone and the closed lamp sits on a
            // flat colour.
            if(powerState.equals("01")){
                llYellowLight.setVisibility(View.VISIBLE);
                llWhiteLight.setVisibility(View.VISIBLE);
                llDeputyLightSource.setVisibility(View.VISIBLE);

                // The secondary level does not affect the image; only warm and cool are compared,
                // and a tie such as 40 and 40 chooses the warm image.
                if(Integer.valueOf(data[2], 16) >= Integer.valueOf(data[3], 16)){//黄光不小于冷光
                    ivLamp.setImageResource(R.mipmap.ic_yellow_lamp);
                }else{//冷光大于黄光
                    ivLamp.setImageResource(R.mipmap.ic_white_lamp);
                }
                rlLayoutParent.setBackgroundResource(R.mipmap.ic_shutter_bg);
            }else{
                llYellowLight.setVisibility(View.GONE);
                llWhiteLight.setVisibility(View.GONE);
                llDeputyLightSource.setVisibility(View.GONE);

                ivLamp.setImageResource(R.mipmap.ic_yellow_white_lamp_closed);
                rlLayoutParent.setBackgroundColor(Color.parseColor("#454F69"));
            }
        }
    }

    @Override
    protected void dealCmdData(String cmd) {
        // Bytes 5 and 6 are the countdown hour and minute in hex, and byte 7 is the action code
        // that updateView compares with 01.
        String[] data = CmdUtils.hexstr2Arr(device.getDeviceData());

        // Rebuilding the entity each time lets updateView decide again whether the tip should
        // show, even after it cleared the field.
        countDownEntity = new CountDownEntity();
        countDownEntity.hour = DataUtils.str16ToInt(data[5]);
        countDownEntity.minute = DataUtils.str16ToInt(data[6]);
        countDownEntity.status = data[7];
        updateView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // An offline device ignores every tap, including those that would only open another
        // screen.
        if(device.getOnlineStatus() == Device.DEVICE_OFF_LINE) return;
        String[] data = CmdUtils.hexstr2Arr(device.getDeviceData());

        switch (view.getId()){
            case R.id.iv_device_status:     //开关灯
            case R.id.tv_power:
                if (data == null) break; // no status reported yet
                // The new power value is the opposite of the reported one: 00 becomes 01, and any
                // other value becomes 00.
                CmdUtils.sendCmd(device,"03",data[1].equals("00") ? "01" : "00");
                break;
            case R.id.tv_timer:             //定时
                Intent intent_timer = new Intent(mActivity, TimerListActivity.class);
                intent_timer.putExtra("INTENT_DEVICE", device);
                startActivity(intent_timer);
                break;
            case R.id.tv_count_down:        //倒计时
                Intent intent = new Intent(mActivity,CountDownActivity.class);
                // The entity passed on may be null if none has been built yet or updateView has
                // cleared it.
                intent.putExtra("INTENT_COUNT_DOWN",countDownEntity);
                startActivityForResult(intent,REQ_COUNT_DOWN);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or otherwise unsuccessful result sends no command.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQ_COUNT_DOWN:
                    // This local name hides the field, so the field is not changed here; it
                    // changes only when dealCmdData runs.
                    CountDownEntity countDownEntity = (CountDownEntity) data.getSerializableExtra("INTENT_COUNT_DOWN");
                    if (countDownEntity != null) {
                        String hour = CmdUtils.getHexStr(countDownEntity.hour);
                        String minute = CmdUtils.getHexStr(countDownEntity.minute);
                        String status = countDownEntity.status;
                        // Hour, minute and status are joined in that order, the same order in
                        // which dealCmdData reads bytes 5, 6 and 7 back.
                        String param = hour + minute + status;
                        CmdUtils.sendCmd(device, "90", param);
                    }
                    break;
            }
        }
    }
}
