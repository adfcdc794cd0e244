/*
 * Configures the network for the device held by DeviceMatchingActivity, then binds it to the
 * account. The network name and password are saved for the first step's prefill. If the device
 * handler reports WIFI_ESP8266, an Esptouch task runs in an AsyncTask while a separate thread
 * drives the shown percentage; any other device goes to NetworkCheckActivity. Each device the task
 * reports has its upper-cased BSSID stored as deviceMac, and the main handler asks the presenter
 * to bind it. Results come back through deviceBindSuccess and deviceBindFailed, the view methods
 * this fragment gives the presenter, and failures are retried with a delay. The progress thread,
 * AsyncTask and callbacks share count, addSet and the two flags; reaching 100% without a
 * successful result opens the failure screen with a timeout tip.
 */
package com.zero.smart.android.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.base.frame.fragment.BaseFragment;
import com.zero.base.util.PreferenceUtil;
import com.zero.base.util.ToastUtils;
import com.zero.base.widget.BaseTitleBar;
import com.zero.smart.android.R;
import com.zero.smart.android.activity.DeviceMatchingActivity;
import com.zero.smart.android.activity.NetworkCheckActivity;
import com.zero.smart.android.device.link.EsptouchTask;
import com.zero.smart.android.device.link.IEsptouchListener;
import com.zero.smart.android.device.link.IEsptouchResult;
import com.zero.smart.android.device.link.IEsptouchTask;
import com.zero.smart.android.device.link.ZeroWifiAdminHelper;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.ZeroEventBusMsg;
import com.zero.smart.android.presenter.DeviceMatchBindPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.DataUtils;
import com.zero.smart.android.utils.ZeroDeviceUtils;
import com.zero.smart.android.view.IDeviceMatchBindView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zero.com.lib.handler.AbstractDeviceHandler;
import zero.com.lib.handler.model.ConfigNetTypeEnum;

public class DeviceMatchThirdStepFragment extends BaseFragment implements View.OnClickListener, IDeviceMatchBindView {
    private static final String TAG = DeviceMatchThirdStepFragment.class.getSimpleName();

    private String wifiName;
    private String wifiPassword;
    private String apBssid;
    protected BaseTitleBar titleBar;
    private TextView tvAddPercent;//进度

    private Device device;//即将添加的设备对象
    private ZeroWifiAdminHelper mWifiHelper;
    private String deviceMac;
    private AbstractDeviceHandler mDeviceHandler;
    private DeviceMatchBindPresenter mPresenter;

    /**
     * Counts failed bind calls; compared with MAX_TRY_COUNT in deviceBindFailed.
     */
    private int tryCount = 0;
    private final int MAX_TRY_COUNT = 3;
    private static final double MAX_PERCENT = 100;
    private boolean distributionFlag = false;//配网成功标志位
    private boolean threadFlag = false;//线程标志位
    public static final int DEVICE_MATCH_SUCCESS = 0X01;//配网成功
    public static final int DEVICE_MATCH_PROGRESS = 0X02;//配网进度
    public static final int TOAST_MSG = 0X03;//toast内容消息
    private volatile IEsptouchTask mEsptouchTask;//当前任务
    /**
     * Written by the progress thread and kept between 0 and MAX_PERCENT.
     */
    private double count = 0;//配网当前进度
    /**
     * Percent added each 100 ms tick. At 0.1 a full bar takes 1000 ticks, about 100 s, which acts
     * as the configuration timeout.
     */
    private double addSet = 0.1;//每次添加的进度
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_match_third_step;
    }

    @Override
    public void init() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            wifiName = bundle.getString("WIFI_NAME", "");
            wifiPassword = bundle.getString("WIFI_PASSWROD", "");
            apBssid = bundle.getString("AP_BSSID", "");
        }
        // All three values are needed; if any is empty the screen shows a toast and finishes, and
        // mPresenter stays null.
        if(!TextUtils.isEmpty(wifiName) && !TextUtils.isEmpty(wifiPassword) && !TextUtils.isEmpty(apBssid)){
            mWifiHelper = new ZeroWifiAdminHelper(mActivity);
            if(mActivity instanceof DeviceMatchingActivity) {
                device = ((DeviceMatchingActivity)mActivity).getDevice();
                // mDeviceHandler stays null when the host is not DeviceMatchingActivity or has no
                // device, which sends initViewData down the NetworkCheckActivity path.
                if(device != null){
                    mDeviceHandler = ZeroDeviceUtils.getDeviceHandler(device.getDeviceType());
                }
            }
            mPresenter = new DeviceMatchBindPresenter(this);
        }else{
            ToastUtils.toast(mActivity, R.string.device_add_info_is_empty,Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void findViews() {
        titleBar = find(R.id.title_bar);
        tvAddPercent = find(R.id.tv_add_percent);
    }

    @Override
    public void initViewData() {
        titleBar.setLeftText(R.string.back_text, R.drawable.arrow_left, this);
        titleBar.setTitleText(R.string.add_device_title);
        // Saved under the same keys the first step reads to prefill the password next time.
        PreferenceUtil.saveValue(mActivity, "WIFI_NAME", wifiName);
        PreferenceUtil.saveValue(mActivity, "WIFI_PASSWROD", wifiPassword);
        //若设备连接方式是esp
        if(mDeviceHandler != null && mDeviceHandler.getConfigNetType() == ConfigNetTypeEnum.WIFI_ESP8266) {
            // doInBackground reads the parameters by position: SSID, BSSID, password, then "1",
            // which is parsed and passed to executeForResults as the result count.
            new EsptouchAsyncTask().execute(wifiName, apBssid, wifiPassword, "1");
        } else {
            // The other modules take the network through their own hotspot.
            Intent intent = new Intent(mActivity, NetworkCheckActivity.class);
            intent.putExtra("wifiName", wifiName);
            intent.putExtra("wifiPsw", wifiPassword);
            startActivity(intent);
        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                // Interrupting stops the Esptouch task before leaving; onDestroy stops the
                // progress thread.
                if(mEsptouchTask != null){
                    mEsptouchTask.interrupt();
                    mEsptouchTask = null;
                }
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mEsptouchTask != null) {
            mEsptouchTask.interrupt();
            mEsptouchTask = null;
        }
        // The progress loop checks this flag before each tick, so it ends within about 100 ms.
        threadFlag = false;
    }

    private class EsptouchAsyncTask extends AsyncTask<String, Void, List<IEsptouchResult>> {
        private final Object mLock = new Object();

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the percentage starts moving while
            // the task is still being built.
            updateProgerss();
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount = -1;
            // The lock belongs to this AsyncTask instance and guards only building the task and
            // attaching the listener.
            synchronized (mLock) {
                String apSsid = mWifiHelper.getWifiConnectedSsidAscii(params[0]);
                String apBssid = params[1];
                String apPassword = params[2];
                taskResultCount = DataUtils.strToInt(params[3]);
                // Stored in the volatile field so onClick and onDestroy on the main thread can
                // interrupt it.
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, mActivity);
                mEsptouchTask.setEsptouchListener(mEsptouchListener);
            }
            // Blocks this background thread until the task returns; devices found meanwhile are
            // reported through mEsptouchListener.
            List<IEsptouchResult> resultList =  mEsptouchTask.executeForResults(taskResultCount);
            Log.e("yee","resultList.size====="+resultList.size());
            return resultList;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // Only the first result decides cancelled or successful. A cancelled result changes
            // neither the flag nor the step, so the bar keeps its slow pace.
            IEsptouchResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    StringBuilder sb = new StringBuilder();
                    int count = 0;
                    for (IEsptouchResult resultInList : result) {
                        sb.append("Esptouch success, bssid = " + resultInList.getBssid()
                                + ",InetAddress = " + resultInList.getInetAddress().getHostAddress()+"\n");
                        count++;
                        // At most five results are logged; with seven results, five lines are
                        // written plus "there's 2 more result(s) without showing".
                        if (count >= 5) {
                            break;
                        }
                    }
                    if (count < result.size()) {
                        sb.append("\nthere's " + (result.size() - count) + " more result(s) without showing\n");
                    }
                    Log.d(TAG, sb.toString());
                    Log.e("yee","match_sb===="+sb.toString());
                    // Lets the progress thread stop quietly at 100% instead of opening the timeout
                    // screen; the result screen then comes from the bind callbacks.
                    distributionFlag = true;//配网成功标志位
                    // Both branches raise the step from 0.1 to 3.0, so the bar fills quickly: from
                    // 40%, 20 ticks or about 2 s reach 100%. After a failed result
                    // distributionFlag stays false, so reaching 100% opens the timeout screen.
                    addSet = 3.0;
                } else {
                    addSet = 3.0;
                }
            }
        }
    }

    /**
     * 通过此监听器，可以实现配网每添加一个设备的回调
     */
    private IEsptouchListener mEsptouchListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        }
    };

    /**
     * Moves work from the Esptouch and progress threads onto the Looper of the thread that built
     * the fragment, where the views and the presenter are used.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_MATCH_SUCCESS:
                    // deviceMac was set by onEsptoucResultAddedPerform just before this message
                    // was sent.
                    bindDevice(deviceMac);
                    break;
                case DEVICE_MATCH_PROGRESS:
                    // msg.obj is a boxed Double; "%.0f" rounds it, so 37.6 shows as "38%".
                    tvAddPercent.setText(String.format("%.0f",(double)msg.obj) + "%");
                    break;
                case TOAST_MSG:
                    ToastUtils.toast(mActivity, msg.arg1);
                    break;
            }
        }
    };

    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        Log.d(TAG, result.getBssid() + " is connected to the wifi");
        // Upper-casing gives the MAC form that bindDevice passes to the presenter.
        deviceMac = result.getBssid().toUpperCase();
        mHandler.sendEmptyMessage(DEVICE_MATCH_SUCCESS);
    }

    /**
     * 此方法是制造进度条
     */
    private void updateProgerss() {
        // Set before the thread starts so the first loop check passes; onDestroy or reaching 100%
        // clears it.
        threadFlag = true;//线程标志位
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (threadFlag && count < MAX_PERCENT) {
                    count = count + addSet;
                    // Clamps the last step, so 99.5 + 3.0 becomes 100 rather than 102.5.
                    if (count > MAX_PERCENT) {
                        count = MAX_PERCENT;
                    }

                    Message msg = Message.obtain(mHandler, DEVICE_MATCH_PROGRESS);
                    msg.obj = count;
                    mHandler.sendMessage(msg);
                    // On success the loop just ends; navigation is left to deviceBindSuccess or
                    // deviceBindFailed.
                    if (count >= MAX_PERCENT && distributionFlag) {//配网成功
                        threadFlag = false;
                    } else if (count >= MAX_PERCENT && !distributionFlag) {//配网超时
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("INTENT_DEVICE_MATCH_SUCCESS", false);
                        bundle.putString("INTENT_DEVICE_MATCH_TIP",getString(R.string.device_match_timout));
                        // Timeout path: the result screen receives a failure flag and the
                        // device_match_timout text, and replaces this fragment.
                        startFragmentAndFinish(DeviceMatchResultFragment.class, bundle,true);
                        threadFlag = false;
                    }

                    try {
                        // One tick every 100 ms sets the pace that addSet is measured against.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void deviceBindSuccess(final Device device) {
        AccountManager accountManager = AccountManager.getInstance();
        List<Device> deviceList = accountManager.getDeviceList();
        // Removes a stored device whose MAC ends with the new device's MAC, then appends the new
        // one, so the account list holds the newly bound entry.
        for(int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).getDeviceMac().endsWith(device.getDeviceMac())){
                deviceList.remove(i);
            }
        }
        deviceList.add(device);
        accountManager.setDeviceList(deviceList);

        //通知列表页更新
        ZeroEventBusMsg msg = new ZeroEventBusMsg();
        msg.what = ZeroEventBusMsg.EVENT_TYPE_BIND_DEVICE_SUCCEED;
        msg.obj = device;
        EventBus.getDefault().post(msg);

        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_DEVICE_MATCH_SUCCESS", true);
        bundle.putSerializable("INTENT_DEVICE", device);
        // Replaces this fragment with the success result; INTENT_DEVICE carries the bound device
        // for the set-room button.
        startFragmentAndFinish(DeviceMatchResultFragment.class, bundle,true);
    }

    @Override
    public void deviceBindFailed(String code, String msg) {
        //绑定失败处理 最多再试3次
        if (tryCount++ < MAX_TRY_COUNT) {
            //延时
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindDevice(deviceMac);
                }
            },3000);
        }else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("INTENT_DEVICE_MATCH_SUCCESS", false);
            bundle.putString("INTENT_DEVICE_MATCH_TIP",msg);
            startFragmentAndFinish(DeviceMatchResultFragment.class, bundle,true);
        }
    }

    /**
     * 绑定设备
     */
    private void bindDevice(final String deviceMac) {
        // With no MAC recorded no bind request is sent, so neither callback runs.
        if (!TextUtils.isEmpty(deviceMac)){
            Log.d(TAG, "deviceMac:" + deviceMac);
            mPresenter.bindDevice(deviceMac);
        }
    }
}
