/*
 * Drives an open, close and pause screen whose state lives in the device's data string. Element 1
 * of the decoded array is the motion status, and element 4 is the lock state. The screen redraws
 * when it opens, when a protocol frame reaches dealCmdData, and when the device notifies it as an
 * Observer. Open, pause and close send command type 03 with their own data code. The lock control
 * sends type 05 with the opposite of the current lock state. The observer is added in init and
 * removed in onDestroy.
 */
package com.zero.smart.android.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.DeviceDetailActivity;
import com.zero.smart.android.device.ShutterDevice;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.CmdUtils;

import java.util.Observable;
import java.util.Observer;

import zero.com.lib.tools.Tools;

/**
 * 开关窗
 */
public class Device70Fragment extends BaseKeepAliveDeviceFragment implements Observer{

    private TextView TVLock;
    private ImageView IVOpen;
    private ImageView IVClose;
    private ImageView IVPause;
    private TextView TVOperationRecord;
    private LinearLayout llBg;

    //设备锁的状态
    private final String DEV_LOCK_STATUS_LOCK = "00";
    private final String DEV_LOCK_STATUS_UNLOCK = "01";

    //命令类型(控制类型)
    private final String CMD_TYPE_CTR = "03";
    /**
     * Type 05 carries the lock codes below; type 03 carries open, close and pause.
     */
    private final String CMD_TYPE_LOCK = "05";

    //data 数据，控制类型下的各种操作
    private final String DATA_OPEN = "01";
    private final String DATA_CLOSE = "02";
    private final String DATA_PAUSE = "04";

    //data 数据 设备锁
    private final String DATA_LOCK = "00";
    /**
     * These equal the reported lock values, 00 locked and 01 unlocked, so the toggle can send one
     * or the other.
     */
    private final String DATA_UNLOCK = "01";

    @Override
    public void findViews() {
        super.findViews();
        // Same view as the base class's layoutDetailCommonContent, held under a second name.
        llBg = find(R.id.layout_detail_common_content);
        IVOpen = find(R.id.fragment_shutter_device_iv_open);
        IVPause = find(R.id.fragment_shutter_device_iv_pause);
        IVClose = find(R.id.fragment_shutter_device_iv_close);
        TVLock = find(R.id.fragment_shutter_device_tv_lock);
        TVOperationRecord = find(R.id.fragment_shutter_device_tv_operation_record);
    }

    @Override
    public void bindListener() {
        // The base registers the protocol callback; every control here routes to this onClick.
        super.bindListener();

        IVOpen.setOnClickListener(this);
        IVPause.setOnClickListener(this);
        IVClose.setOnClickListener(this);
        TVLock.setOnClickListener(this);
        TVOperationRecord.setOnClickListener(this);
    }

    /**
     * The observer is added after super.init has loaded device; onDestroy removes it.
     */
    @Override
    public void init() {
        super.init();

        //添加设备状态观察者
        device.addObserver(this);
    }

    /**
     * super.initViewData already calls this class's updateView, so the screen is drawn twice when
     * it opens.
     */
    @Override
    public void initViewData() {
        super.initViewData();

        updateView();
    }

    /**
     * The base draws the offline overlay first; this method then sets the status text, icon,
     * background and button states.
     */
    @Override
    protected void updateView() {
        super.updateView();

        String status = "";

        if(device.getOnlineStatus() == Device.DEVICE_ON_LINE){
            //设备在线
            if(!Tools.isNotEmpty(device.getDeviceData())){ // no status reported yet
                // Returning here skips the final setText, so the status text keeps its previous
                // value.
                return;
            }

            //获取窗帘的状态
            int shutterStatus = Integer.parseInt(CmdUtils.hexstr2Arr(device.getDeviceData())[1]);

            // Element 1 is parsed as decimal and matched to the status constants; an unmatched
            // value leaves status empty, which clears the text. The closed state uses a solid
            // colour, and every other state uses the image background.
            switch (shutterStatus) {
                case ShutterDevice.SHUTTER_STATUS_CLOSED: //关闭
                    ivDeviceStatus.setImageResource(R.mipmap.ic_shutter_closed);
                    llBg.setBackgroundColor(Color.parseColor("#454F69"));
                    status = String.format(getString(R.string.current_status), getString(R.string.closed));
                    break;
                case ShutterDevice.SHUTTER_STATUS_OPEN: //开启
                    ivDeviceStatus.setImageResource(R.mipmap.ic_shutter_open);
                    status = String.format(getString(R.string.current_status), getString(R.string.open));
                    llBg.setBackgroundResource(R.mipmap.ic_shutter_bg);
                    break;
                case ShutterDevice.SHUTTER_STATUS_HALF_OPEN: //半开
                    ivDeviceStatus.setImageResource(R.mipmap.ic_shutter_half_open);
                    status = String.format(getString(R.string.current_status), getString(R.string.half_open));
                    llBg.setBackgroundResource(R.mipmap.ic_shutter_bg);
                    break;
                case ShutterDevice.SHUTTER_STATUS_OPENING: //正在开启
                    ivDeviceStatus.setImageResource(R.mipmap.ic_shutter_half_open);
                    status = String.format(getString(R.string.current_status), getString(R.string.opening));
                    llBg.setBackgroundResource(R.mipmap.ic_shutter_bg);
                    break;
                case ShutterDevice.SHUTTER_STATUS_CLOSING: //正在关闭
                    ivDeviceStatus.setImageResource(R.mipmap.ic_shutter_half_open);
                    status = String.format(getString(R.string.current_status), getString(R.string.closing));
                    llBg.setBackgroundResource(R.mipmap.ic_shutter_bg);
                    break;
                case ShutterDevice.SHUTTER_STATUS_RUNNING: //正在运行
                    ivDeviceStatus.setImageResource(R.mipmap.ic_shutter_half_open);
                    status = String.format(getString(R.string.current_status), getString(R.string.running));
                    llBg.setBackgroundResource(R.mipmap.ic_shutter_bg);
                    break;
            }

            // getResources throws when the fragment is not attached, so the button and lock
            // visuals are drawn only while it is added.
            if(isAdded()){
                //获取设备是否已锁定
                if(DEV_LOCK_STATUS_LOCK.equals(CmdUtils.hexstr2Arr(device.getDeviceData())[4])){
                    // Element 4 equal to 00 means locked: the motion buttons show disabled icons
                    // and the lock control offers to unlock.
                    IVOpen.setImageResource(R.mipmap.ic_open_shutter_disabled);
                    IVPause.setImageResource(R.mipmap.ic_pause_shutter_disabled);
                    IVClose.setImageResource(R.mipmap.ic_close_shutter_disabled);

                    Drawable drawable= getResources().getDrawable(R.mipmap.ic_shutter_lock);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first or the icon would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    TVLock.setCompoundDrawables(null, drawable, null, null);
                    TVLock.setText(R.string.click_unlock);
                }else{
                    // Any other element-4 value counts as unlocked.
                    IVOpen.setImageResource(R.mipmap.ic_open_shutter_ennabled);
                    IVPause.setImageResource(R.mipmap.ic_pause_shutter_ennabled);
                    IVClose.setImageResource(R.mipmap.ic_close_shutter_ennabled);

                    Drawable drawable= getResources().getDrawable(R.mipmap.ic_shutter_unlock);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    TVLock.setCompoundDrawables(null, drawable, null, null);
                    TVLock.setText(R.string.click_lock);
                }

            }

        }else{
            // While off line the text reads offline over the solid colour, and the button states
            // are left as they were.
            status = String.format(getString(R.string.current_status), getString(R.string.device_offline));
            llBg.setBackgroundColor(Color.parseColor("#454F69"));
        }

        // Both branches reach this line; in the online branch status may still be empty.
        mTvDeviceStatus.setText(status);
    }

    /**
     * cmdData is not read; the screen redraws from the device's stored data, and the base calls
     * updateView again afterwards.
     */
    @Override
    protected void dealCmdData(String cmdData) {
        updateView();
    }

    @Override
    public void onClick(View v) {
        // The base handles back and more first; the offline check then blocks every command below.
        super.onClick(v);

        if(device.getOnlineStatus() == Device.DEVICE_OFF_LINE){
            return;
        }

        //获取 data数据
        String[] deviceDataArr = CmdUtils.hexstr2Arr(device.getDeviceData());

        // The array is decoded before the switch; only the lock case checks it for null.
        switch (v.getId()) {
            case R.id.fragment_shutter_device_iv_open: // 打开窗帘
                // Open, pause and close are sent without checking the lock state.
                CmdUtils.sendCmd(device, CMD_TYPE_CTR, DATA_OPEN);

                break;

            case R.id.fragment_shutter_device_iv_pause: // 暂停
                CmdUtils.sendCmd(device, CMD_TYPE_CTR, DATA_PAUSE);

                break;

            case R.id.fragment_shutter_device_iv_close: // 关闭窗帘
                CmdUtils.sendCmd(device, CMD_TYPE_CTR, DATA_CLOSE);

                break;

            case R.id.fragment_shutter_device_tv_lock: // 锁定/解锁
                if(deviceDataArr == null){ // no status reported yet
                    break;
                }

                // Toggles from the reported state: element 4 equal to 00 sends 01, and anything
                // else sends 00.
                CmdUtils.sendCmd(device, CMD_TYPE_LOCK, DEV_LOCK_STATUS_LOCK.equals(deviceDataArr[4]) ? DATA_UNLOCK : DATA_LOCK);

                break;

            case R.id.fragment_shutter_device_tv_operation_record: // 操作记录

                // The record opens only when the host is DeviceDetailActivity; other hosts ignore
                // the tap.
                if(mActivity instanceof DeviceDetailActivity){
                    ((DeviceDetailActivity) mActivity).goDeviceWarnRecord(R.string.operation_record);
                }

                break;
        }

    }

    /**
     * Called by the device as its observer; it only redraws.
     */
    @Override
    public void update(Observable o, Object arg) {
        updateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The device outlives this screen, so it stops telling a closed screen of its changes.
        device.deleteObserver(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_70;
    }
}
