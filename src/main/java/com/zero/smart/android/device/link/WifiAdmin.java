package com.zero.smart.android.device.link;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches Wi-Fi on, scans, and leaves a network, on the framework's Wi-Fi manager.
 */
public class WifiAdmin {

    private final WifiManager mWifiManager;
    private List<ScanResult> mWifiList = new ArrayList<>();

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            // Only asks when Wi-Fi is off; the change completes later, so Wi-Fi may not be on yet
            // when this returns.
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Asks for a new scan and keeps the results known now, so getWifiList gives one list until
     * the next call.
     */
    public void startScan() {
        mWifiManager.startScan();
        // These are the results of the last finished scan, not of the one just started.
        mWifiList = mWifiManager.getScanResults();
    }

    public List<ScanResult> getWifiList() {
        return mWifiList;
    }

    public void disconnectWifi(int netId) {
        // The network is disabled first so it is not joined again after the disconnect.
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
    }
}
