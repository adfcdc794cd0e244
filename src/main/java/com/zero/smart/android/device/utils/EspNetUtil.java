/*
 * Converts Wi-Fi address data into InetAddress objects or byte arrays. getLocalInetAddress reads
 * the packed IPv4 integer, then uses intToByteArray and formatIp to build a dotted string before
 * resolving it. The other two methods stand alone, and a failed resolution returns null.
 */
package com.zero.smart.android.device.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class EspNetUtil {
    public static InetAddress getLocalInetAddress(Context context) { String ip = null; InetAddress inetAddress = null;
        WifiManager wifiManager = (WifiManager) context. getSystemService(Context. WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo(); int ipAsInt = wifiInfo.getIpAddress();
        ip = formatIp(ipAsInt); try {
            inetAddress = InetAddress.getByName(ip);
        } catch (UnknownHostException e) { e.printStackTrace();
        }
        return inetAddress;
    }
    private static String formatIp( int i) {
     String ip=""; byte[] bs = intToByteArray(i); for (int k = bs.length - 1 ; k >= 0 ; k--){ ip += (bs[k]&0xFF);
     if (k>0){ ip += "." ;
     }
    }
    return ip;
   }
    private static byte[] intToByteArray( final int integer) {
    byte[] byteArray = new byte[4]; for ( int n = 0 ; n < 4; n++)
    byteArray[n] = ( byte ) (integer >>> (byteArray.length - 1 - n) * 8 & 0xFF);
    return (byteArray);
   }
    public static InetAddress parseInetAddr( byte [] buf, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        for ( int i = 0 ; i < len; ++i) {
            // The 0xFF mask prints each byte unsigned, so -64 becomes 192.
            sb.append(Integer.toString(buf[offset + i] & 0xFF));
            if (i != len - 1) {
                sb.append('.');
            }
        }
       InetAddress inetAddress= null ;
        try {
            inetAddress = InetAddress.getByName(sb.toString());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return  inetAddress;
    }
    public static byte[] parseBssid2bytes(String bssid) {
        String[] split = bssid.split(":");
        byte[] result = new byte[split.length];
        for (int i = 0; i < split.length; i++) {
            // Integer.valueOf with radix 16 turns "ff" into 255, and byteValue stores that as -1;
            // a non-hex part throws NumberFormatException.
            result[i] = (Integer.valueOf(split[i], 16)).byteValue();
        }
        return result;
    }
}
