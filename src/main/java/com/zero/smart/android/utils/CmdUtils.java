/*
 * Builds and sends device commands and splits hex device data into fields. sendQueryCmd asks the
 * handler that ProtocelTools returns for the device type for its query command type and data, then
 * passes them to sendCmd. sendCmd wraps the device's mac, type and ver into a Protocel and
 * publishes it through the application's MQTT client. sendSwitchCmd derives a toggle value from
 * the device's last stored data, split into two-character fields by hexstr2Arr, and also sends
 * through sendCmd. dealDeviceCmd95 records incoming data on a Device and marks it online.
 */
package com.zero.smart.android.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.entity.Device;

import zero.com.lib.handler.AbstractDeviceHandler;
import zero.com.lib.mqtt.DataMqttClient;
import zero.com.lib.protocel.Protocel;
import zero.com.lib.tools.ProtocelTools;

public class CmdUtils {
    private static final String TAG = CmdUtils.class.getSimpleName();

    /**
     * Any exception raised while finding the handler or building the command is caught and
     * printed, so the query is dropped without telling the caller.
     */
    public static void sendQueryCmd(Device device) {
        try {
            String deviceType = device.getDeviceType();
            AbstractDeviceHandler deviceHandler = ProtocelTools.getDeviceHandler(deviceType);
            String cmdType = deviceHandler.returnQueryCmdType();
            String cmdData = deviceHandler.returnQueryCmdData();
            sendCmd(device, cmdType, cmdData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void sendCmd(Device device, String cmdType, String cmdData) {
        try {
            String deviceType = device.getDeviceType();
            Protocel protocel = ProtocelTools.deviceToPrtocel(device.getDeviceMac(), deviceType, device.getVer(), cmdType, cmdData);
            DataMqttClient mqttClient = ZeroApplication.getInstance().getMqttClient();
            // Without a client the command is dropped with no error. Exceptions from building or
            // sending are likewise only printed.
            if(mqttClient != null) {
                ProtocelTools.sendCmd(mqttClient, protocel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 十六进制转数组
     * @param hexStr
     * @return
     */
    public static String[] hexstr2Arr(String hexStr) {
        // Null or empty input returns null, not an empty array, so callers must check for null.
        String[] bytearr = null;
        if(!TextUtils.isEmpty(hexStr)) {
            // Integer division drops a trailing odd character: "0A1B2" gives ["0A", "1B"].
            bytearr = new String[hexStr.length()/2];
            for(int i=0;i<bytearr.length;i++){
                bytearr[i] =hexStr.substring(i*2, (i+1)*2);
            }
        }
        return bytearr;
    }

    /**
     * 整数转十六进制
     * @param src
     * @return
     */
    public static String getHexStr(int src) {
        // The output is lowercase and is padded only up to two digits: 5 gives "05", 255 gives
        // "ff", and 4095 gives "fff" with no padding.
        String hexStr = Integer.toHexString(src);
        if(hexStr.length() < 2) {
            hexStr = "0" + hexStr;
        }
        Log.d(TAG, "getHexStr : "+hexStr);
        return hexStr;
    }

    public static void dealDeviceCmd95(Device device, String deviceData) {
        if(device == null) {
            return;
        }
        // The data is stamped with the current wall-clock time and the device is set online. A
        // null device is ignored.
        device.setDeviceData(deviceData);
        device.setCurUpdateTime(System.currentTimeMillis());
        device.setOnlineStatus(Device.DEVICE_ON_LINE);
    }

    public static void sendSwitchCmd(Device device) {
        if(device == null) {
            return;
        }
        // data is null when the device has no stored data, and each branch then sends its default
        // value.
        String[] data = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (device.getDeviceType()) {
            // If field 9 equals "01" the method sends "02", and for any other value it sends "01".
            // With no data it sends "01".
            case "81":
                String switchData = "01";
                if(data != null) {
                    if(data[9].equals("01")) {
                        switchData = "02";
                    } else {
                        switchData = "01";
                    }
                }
                CmdUtils.sendCmd(device, "07", switchData);
                break;
            case "91":
                String switchData1 = "0000";
                if(data != null) {
                    // String.format("%02d", 1) is "01". If field 1 equals "01" the method sends
                    // "0000", otherwise "0001". With no data it sends "0000".
                    if(data[1].equals(String.format("%02d", 1))) {
                        switchData1 = "00"+"00";
                    } else {
                        switchData1 = "00"+"01";
                    }
                }
                CmdUtils.sendCmd(device, "03", switchData1);
                break;
            default:
                String switchData2 = "01";
                if(data != null) {
                    // If field 1 equals "00" the method sends "01", and for any other value it
                    // sends "00". With no data it sends "01".
                    if(data[1].equals(String.format("%02d", 0))) {
                        switchData2 = "01";
                    } else {
                        switchData2 = "00";
                    }
                }
                CmdUtils.sendCmd(device, "03", switchData2);
                break;
        }
    }

}
