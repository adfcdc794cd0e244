package com.zero.smart.android.device.link;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;

/**
 * The Wi-Fi network the phone is on, as pairing needs it.
 */
public class ZeroWifiAdminHelper {

    private final WifiManager mWifiManager;

    public ZeroWifiAdminHelper(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The network's name without the quotes the framework puts round it; "" when not on Wi-Fi.
     */
    public String getWifiConnectedSsid() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Only a name wrapped in quotes is unwrapped; one given without quotes, such as hex
        // digits, is returned as is. The length check keeps a lone quote character.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The access point's BSSID ("aa:bb:cc:dd:ee:ff"), or "" when not on Wi-Fi.
     */
    public String getWifiConnectedBssid() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /**
     * The name as the bytes a device compares, one char a byte (UTF-8), for the pairing datagrams.
     */
    public String getWifiConnectedSsidAscii(String ssid) {
        // Example: "é" is UTF-8 C3 A9, giving the two-char string "Ã©", which EsptouchTask turns
        // back into those two bytes.
        return new String(ssid.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }
}
