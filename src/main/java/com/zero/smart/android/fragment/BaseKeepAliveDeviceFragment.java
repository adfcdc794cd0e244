/*
 * Base detail screen for one device. It loads the device named in the fragment arguments, picks a
 * protocol handler by device type, and keeps the view in step with that device. initViewData sets
 * up the title bar and draws the offline state. It also sends a state query to MQTT devices and
 * starts listening for rename broadcasts. bindListener registers a callback with the handler;
 * matching frames are posted through mHandler, and the subclass's dealCmdData runs before
 * updateView. bindListener needs the handler that init sets, and onDestroy undoes both
 * registrations.
 */
package com.zero.smart.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.base.frame.fragment.BaseFragment;
import com.zero.base.widget.BaseTitleBar;
import com.zero.smart.android.R;
import com.zero.smart.android.activity.DeviceMoreActivity;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.utils.DeviceUtils;
import com.zero.smart.android.utils.ZeroDeviceUtils;

import zero.com.lib.handler.AbstractDeviceHandler;
import zero.com.lib.handler.DealProtocelCallback;
import zero.com.lib.protocel.Protocel;

public abstract class BaseKeepAliveDeviceFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "BaseKeepAliveDeviceFragment";
    /**
     * Filled by init from the device list; later lifecycle methods read it without a null check.
     */
    protected Device device;

    private RelativeLayout rLOffLine;
    protected View layoutDetailCommonContent;
    protected BaseTitleBar titleBar;
    protected ImageView ivDeviceStatus;
    protected TextView mTvDeviceStatus;
    /**
     * Built with the fragment, so it is bound to the looper of the thread that creates the
     * fragment; protocol results are posted through it.
     */
    protected Handler mHandler = new Handler();
    private MyReceiver mReceiver;

    private AbstractDeviceHandler mDeviceHandler;

    @Override
    public void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            device = DeviceUtils.findDeviceById(bundle.getString("INTENT_DEVICE_ID"));
            Log.e(TAG, "device.deviceType:" + (device != null ? device.getDeviceType() : null));
        }
        // With no arguments, or no device for the id, the screen closes and the handler lookup is
        // skipped.
        if (device == null) {
            Log.e("m_tag", "deviceType====NULL==");
            finish();
            return;
        }
        mDeviceHandler = ZeroDeviceUtils.getDeviceHandler(device.getDeviceType());

    }

    @Override
    public void findViews() {
        rLOffLine = find(R.id.rl_off_line);
        layoutDetailCommonContent = find(R.id.layout_detail_common_content);
        titleBar = find(R.id.title_bar);
        ivDeviceStatus = find(R.id.iv_device_status);
        mTvDeviceStatus = find(R.id.tv_device_status);
    }

    @Override
    public void initViewData() {
        titleBar.setTitleBarBackgroundColor(R.color.transparent);
        titleBar.hideBottomLine();
        titleBar.setTitleTextColor(R.color.white);
        titleBar.setLeftText(R.string.back_text, R.drawable.back_icon, this);
        titleBar.setLeftTextColor(R.color.white);
        titleBar.setRightImage(R.drawable.ic_menu_more, this);
        titleBar.setTitleText(device.getDeviceName());
        updateView();
        // Only MQTT and MQTT alarm connections are asked for their current state when the screen
        // opens.
        if (device.getConnectType() == Device.CON_TYPE_MQTT ||
                device.getConnectType() == Device.CON_TYPE_MQTT_ALARM) {
            CmdUtils.sendQueryCmd(device);
        }
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_CHANGE_DEVICE_NAME");
        // Registered on the host activity, so onDestroy must unregister it there.
        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void bindListener() {
        mDeviceHandler.addCallback(callback);
    }

    /**
     * Handles the title bar's back and more buttons; subclasses call this first and then handle
     * their own ids.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_operation:
                Intent intent = new Intent(mActivity, DeviceMoreActivity.class);
                intent.putExtra("INTENT_DEVICE", device);
                startActivity(intent);
                break;
        }
    }

    DealProtocelCallback callback = new DealProtocelCallback() {

        @Override
        public void printLog(String text) {
        }

        @Override
        public void dealProtocel(final Protocel protocel, String tag) {
            // Acts only on frames with this tag and this device's MAC whose command type, parsed
            // as a decimal string, equals 0x5f, so the text "95" matches.
            if (TAG.equals(tag) && protocel.getDeviceMac().equals(device.getDeviceMac())
                    && Integer.parseInt(protocel.getCmdType()) == 0x5f) {
                final String cmdData = protocel.getData();
                // The view work is posted through mHandler; dealCmdData runs first so that
                // updateView draws the data it applied.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        dealCmdData(cmdData);
                        updateView();
                    }
                });
            }
        }

        @Override
        public String getTag() {
            return TAG;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the handler from calling into a destroyed screen; the null
        // check makes a second call harmless.
        if (callback != null) {
            mDeviceHandler.removeCallback(callback);
            callback = null;
        }
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Shows the offline overlay and status text when the device is off line and hides the overlay
     * otherwise; the null checks skip views a layout did not supply.
     */
    protected void updateView() {
        if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
            if (rLOffLine != null) {
                rLOffLine.setVisibility(View.VISIBLE);
            }
            if (mTvDeviceStatus != null) {
                mTvDeviceStatus.setText(String.format(getString(R.string
                        .current_status), getString(R.string.device_offline)));
            }
        } else {
            if (rLOffLine != null) {
                rLOffLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the broadcast name on the device and shows it in the title.
     */
    private class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("RECEIVER_CHANGE_DEVICE_NAME".equals(intent.getAction())) {
                device.setDeviceName(intent.getStringExtra("INTENT_DEVICE_NAME"));
                titleBar.setTitleText(device.getDeviceName());
            }
        }
    }

    /**
     * Zero here; each concrete screen returns its own layout.
     */
    @Override
    public int getLayoutResId() {
        return 0;
    }

    /**
     * 处理指令
     *
     * @param cmdData
     */
    protected abstract void dealCmdData(String cmdData);

}
