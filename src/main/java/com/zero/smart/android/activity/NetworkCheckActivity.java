/*
 * Sets up a lamp on the user's network. It finds a hotspot whose SSID contains "smart-led", joins
 * it with a WPA configuration and a fixed password, and waits until that hotspot is the active
 * network. It then opens a socket to the gateway on port 8266 and sends the home network name and
 * password taken from the intent extras. On an "Accept password" reply it keeps the text after
 * that phrase, waits for the phone to be back on the home network, and passes the text to the
 * presenter to bind. Either bind result opens DeviceBindResultActivity.
 */
package com.zero.smart.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.SocketResponsePacket;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.device.link.WifiAdmin;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.presenter.DeviceMatchBindPresenter;
import com.zero.smart.android.view.IDeviceMatchBindView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描    述：正在加载网络
 */

public class NetworkCheckActivity extends BaseTitleActivity implements IDeviceMatchBindView {
    private ImageView ivWifi;
    /**
     * Start time of the hotspot search in milliseconds; findAndChangeWifi gives up once more than
     * 20 s have passed since then.
     */
    private long time;
    private long currentTime;
    /**
     * Counts scan results that did not match. It is only reset when it equals the list size, which
     * then also queues the next scan or ends the search.
     */
    private int j = 0;
    private List<ScanResult> scanResultList;
    private WifiAdmin wifiAdmin;
    private WifiManager wifiManager;
    /**
     * Network id of the lamp's hotspot, used to enable that network and later passed to
     * disconnectWifi.
     */
    private int netId;
    private String wifiName;
    private Thread thread;
    private SocketClient socketClient;
    /**
     * Command text built in getDevice and sent from the socket's onConnected callback.
     */
    private String apStr;
    private byte[] apBytes;
    private byte[] apBytes2;
    private DeviceMatchBindPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_check);

    }

    @Override
    public void init() {
        wifiAdmin = new WifiAdmin(this);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        scanResultList = new ArrayList<>();
        mPresenter = new DeviceMatchBindPresenter(this);
    }

    @Override
    public void findViews() {
        ivWifi = (ImageView) find(R.id.iv_wifi);

    }

    @Override
    public void bindListener() {
    }

    /**
     * Created on the main thread, so its messages and posted runnables run there; the background
     * threads use it to get back onto that thread. Message 10 starts the socket exchange in
     * getDevice.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    getDevice();
                    Log.e("zhen", "配网");
                    break;
                case 20:
                    // Calls disconnectWifi with the hotspot's netId. A background thread then
                    // checks every 2 s until the current SSID, with its quotes removed, equals the
                    // home network name from the intent.
                    new WifiAdmin(NetworkCheckActivity.this).disconnectWifi(netId);
                    wifiName = getIntent().getStringExtra("wifiName");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!(wifiName.equals(getWifiName().replace("\"", "")))) {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (getIntent().getStringExtra("wifiName") != null) {
                                    wifiName = getIntent().getStringExtra("wifiName");
                                }
                                Log.e("wifi", getWifiName());
                                Log.e("wifi", getWifiName().replace("\"", ""));
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                }
                            }, 2000);
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    public void initViewData() {
        setTitle(R.string.check_network_status_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        // The background must be an AnimationDrawable; the null check only covers a view that has
        // no background.
        AnimationDrawable animationDrawable = ((AnimationDrawable) ivWifi.getBackground());
        if (animationDrawable != null) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
        // Wi-Fi is switched on before the first scan, and the 20 s search window starts right
        // after.
        wifiAdmin.openWifi();
        time = System.currentTimeMillis();
        findAndChangeWifi(wifiAdmin);
    }

    /**
     * 连接智能灯的wifi热点
     */
    private void findAndChangeWifi(final WifiAdmin wifiAdmin) {
        // Scan results are read right after the scan is started; a pass with no match is retried
        // every 3 s until the 20 s limit.
        wifiAdmin.startScan();
        scanResultList = wifiAdmin.getWifiList();
        // The SSID check is a plain substring match, and the loop does not stop at a match, so
        // each matching result starts its own connect-and-poll thread.
        for (int i = 0; i < scanResultList.size(); i++) {
            //寻找智能灯的wifi
            if (scanResultList.get(i).SSID.contains("smart-led")) {
                String wifi = wifiAdmin.getWifiList().get(i).SSID;
                Log.e("wifi", wifi);
                //传递wifi名称以及密码
                WifiConfiguration wifiConfiguration = configWifiInfo(NetworkCheckActivity.this, wifi, "12345678", 2);
                //得到权限id
                netId = wifiConfiguration.networkId;
                // A reused saved configuration keeps its networkId. A new WifiConfiguration has
                // -1, so only then is it added, and addNetwork returns the id the system assigns.
                if (netId == -1) {
                    netId = wifiManager.addNetwork(wifiConfiguration);
                }
                Log.e("netId", netId + "");
                //使用此netId 连接wifi
                wifiManager.enableNetwork(netId, true);
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls every 2 s until the lamp's hotspot is the active network, for 12 tries
                        int tries = 0;
                        do {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A null name means there is no active network, and that just counts
                            // as a failed try.
                            if (getNetworkTypeName(NetworkCheckActivity.this) != null) {
                                if (getNetworkTypeName(NetworkCheckActivity.this).contains("smart-led")) {
                                    break;
                                }
                            }
                            // At 2 s per try, 12 tries end the thread after about 24 s without
                            // sending any message.
                            if (++tries == 12) {
                                return;
                            }
                        } while (true);
                        // After a further 2 s the handler calls getDevice on the main thread.
                        Message message = Message.obtain();
                        message.what = 10;
                        handler.sendMessageDelayed(message, 2000);
                    }
                });
                thread.start();
            } else {
                j++;
                // Example: with 5 results and no match, j reaches 5 on the last one and is reset.
                // A rescan is then queued, unless more than 20 s have passed, in which case the
                // toast is shown instead.
                if (j == scanResultList.size()) {
                    j = 0;
                    currentTime = System.currentTimeMillis();
                    if (currentTime - time > 20000) {
                        Toast.makeText(this, "搜索不到设备热点，请到手机wifi设置界面查看是否扫描到设备wifi", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findAndChangeWifi(wifiAdmin);
                        }
                    }, 3000);
                }
            }
        }

    }

    /**
     * Returns null when there is no active network. Otherwise it returns the network's extra info
     * if that is non-empty, which for Wi-Fi carries the network name the polling loop matches
     * against, and else the type name.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return null;
        }
        String extra = ni.getExtraInfo();
        if (extra != null && extra.length() > 0) {
            return extra;
        }
        return ni.getTypeName();
    }

    /**
     * Android reports the SSID wrapped in double quotes, which is why the callers strip them
     * before comparing.
     */
    private String getWifiName() {
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    private void getDevice() {
        StringBuffer buffer = new StringBuffer();
        Log.e("wifiname", getIntent().getStringExtra("wifiName"));
        // Example: extras wifiName Home and wifiPsw abc give the payload sjap="Home","abc".
        String name = "\"" + getIntent().getStringExtra("wifiName") + "\"";
        String psw = "\"" + getIntent().getStringExtra("wifiPsw") + "\"";
        Log.e("anji", "wifi名为：" + name);
        apStr = (buffer.append(name + "," + psw)).toString();
        apStr = "sjap=" + apStr;
        apBytes = apStr.getBytes();
        // The device's hotspot is the gateway of the network just joined; zero.lan stands in for it.
        socketClient = new SocketClient(System.getProperty("zero.lan",
                android.text.format.Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway)), 8266);
        // A connection attempt gives up after 30 s.
        socketClient.setConnectionTimeout(30000);
        socketClient.connect();
        // onConnected sends the payload as soon as the link is up.
        socketClient.registerSocketDelegate(new SocketClient.SocketDelegate() {
            @SuppressWarnings("WrongThread")
            @Override
            public void onConnected(SocketClient client) {
                client.send(apStr);
                Log.e("zhen", "配网成功");
            }

            @Override
            public void onDisconnected(SocketClient client) {

            }

            @SuppressWarnings("WrongThread")
            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                Log.e("response", responsePacket.getMessage());
                // Only a reply containing "Accept password" moves the setup on; any other reply is
                // just logged. Example: "Accept password:[ABC]" splits on "word" into "Accept
                // pass" and ":[ABC]", and removing the colon and brackets leaves ABC.
                if (responsePacket.getMessage().contains("Accept password")) {
                    String[] string = responsePacket.getMessage().split("word");
                    final String str = string[1].replace(":", "");
                    final String str1 = str.replace("]", "");
                    final String msg = str1.replace("[", "");
                    Log.e("log", msg);
                    // The hotspot's netId goes to disconnectWifi before the wait for the home
                    // network begins.
                    new WifiAdmin(NetworkCheckActivity.this).disconnectWifi(netId);
                    wifiName = getIntent().getStringExtra("wifiName");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    // This runs off the main thread because it sleeps. It polls every 2 s,
                    // re-reading the name from the intent, until the phone's SSID matches, and
                    // then after 2 s more calls getBind on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!(wifiName.equals(getWifiName().replace("\"", "")))) {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (getIntent().getStringExtra("wifiName") != null) {
                                    wifiName = getIntent().getStringExtra("wifiName");
                                }
                                Log.e("wifi", getWifiName());
                                Log.e("wifi", getWifiName().replace("\"", ""));
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getBind(msg);
                                }
                            }, 2000);
                        }
                    }).start();
                }
            }
        });
    }

    private void getBind(String str) {
        // The text extracted from the device's reply is what the presenter binds with.
        mPresenter.bindDevice(str);
    }

    @Override
    public void deviceBindSuccess(Device device) {
        // On success the result screen gets the flag true and the bound device.
        Intent intent = new Intent(this, DeviceBindResultActivity.class);
        intent.putExtra("INTENT_DEVICE_MATCH_SUCCESS", true);
        intent.putExtra("INTENT_DEVICE", device);
        startActivityAndFinish(intent);
    }

    @Override
    public void deviceBindFailed(String code, String message) {
        // On failure the result screen gets the flag false and the message to show.
        Intent intent = new Intent(this, DeviceBindResultActivity.class);
        intent.putExtra("INTENT_DEVICE_MATCH_SUCCESS", false);
        intent.putExtra("INTENT_DEVICE_MATCH_TIP", message);
        startActivityAndFinish(intent);
    }

    /**
     * Reuses a saved configuration whose quoted SSID matches, and otherwise creates a new one.
     * Either way every allowed-set is cleared and then filled for type 0 (open), 1 (WEP) or 2
     * (WPA); any other type leaves only the SSID set.
     */
    public static WifiConfiguration configWifiInfo(Context context, String SSID, String password, int type) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // 查找该SSID是否已有wifi配置，有则复用
        WifiConfiguration tempConfig = null;
        if (wifiManager != null) {
            List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
            if (existingConfigs != null) {
                for (WifiConfiguration existingConfig : existingConfigs) {
                    if (existingConfig != null) {
                        if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                            tempConfig = existingConfig;
                            break;
                        }
                    }
                }
            }
        }

        // 当Network变量为空时，新建一个
        if (tempConfig == null) {
            tempConfig = new WifiConfiguration();
        }

        // 重置WifiConfiguration对象的属性
        tempConfig.allowedAuthAlgorithms.clear();
        tempConfig.allowedGroupCiphers.clear();
        tempConfig.allowedKeyManagement.clear();
        tempConfig.allowedPairwiseCiphers.clear();
        tempConfig.allowedProtocols.clear();
        // Android expects a text SSID wrapped in double quotes, and the lookup above compares
        // against the same form.
        tempConfig.SSID = "\"" + SSID + "\"";

        // Passwords are wrapped in double quotes, which marks WEP keys and WPA passphrases as text
        // rather than hex.
        if (type == 0) {
            // WIFICIPHER_NOPASS
            tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 1) {
            // WIFICIPHER_WEP
            tempConfig.hiddenSSID = true;
            tempConfig.wepKeys[0] = "\"" + password + "\"";
            tempConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            tempConfig.wepTxKeyIndex = 0;
        } else if (type == 2) {
            // WIFICIPHER_WPA
            tempConfig.preSharedKey = "\"" + password + "\"";
            // hiddenSSID makes the system probe for the network even when it does not broadcast
            // its name.
            tempConfig.hiddenSSID = true;
            tempConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            tempConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            tempConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            // Marks the saved network as enabled.
            tempConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return tempConfig;
    }

}
