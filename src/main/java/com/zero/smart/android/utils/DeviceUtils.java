/*
 * Looks up, removes and filters the devices held in AccountManager's device list. Each lookup
 * returns the first device whose id or mac equals the argument, or null. The mac-based lookup and
 * removal do nothing unless there is a current family. The three getters copy devices into a new
 * ZeroArray: all of them, or only those whose connect type equals or differs from the given value.
 * They return an empty array when the list is null.
 */
package com.zero.smart.android.utils;

import android.text.TextUtils;

import com.zero.base.util.ZeroArray;
import com.zero.smart.android.entity.Device;

import java.util.List;

public class DeviceUtils {


    public static Device findDeviceById(String deviceId){
        // A null or empty id returns null at once. Unlike findDeviceByMac, there is no
        // current-family check here.
        if(TextUtils.isEmpty(deviceId)) {
            return null;
        }
        List<Device> lists=AccountManager.getInstance().getDeviceList();
        for(Device device:lists){
            if(deviceId.equals(device.getId())){
                return device;
            }
        }
        return null;
    }

    /**
     * 根据设备编码寻找设备
     * @param deviceMac
     * @return
     */
    public static Device findDeviceByMac(String deviceMac) {
        if(TextUtils.isEmpty(deviceMac)) {
            return null;
        }
        AccountManager accountManager = AccountManager.getInstance();
        // With no current family, no device is found even if the list holds one with this mac.
        if(accountManager.getCurrentFamily() == null) {
            return null;
        }
        List<Device> lists=accountManager.getDeviceList();
        if(lists != null) {
            for(Device device:lists){
                if(deviceMac.equals(device.getDeviceMac())){
                    return device;
                }
            }
        }
        return null;
    }

    /**根据 设备编码 删除设备
     *
     * @param deviceMac
     */
    public static void removeDeviceByMac(String deviceMac) {
        if(TextUtils.isEmpty(deviceMac)) {
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        if(accountManager.getCurrentFamily() == null) {
            return;
        }
        if(accountManager.getDeviceList() != null) {
            // Removes only the first device with this mac, by index, from the list that
            // getDeviceList returns. Returning straight after the removal means the loop never
            // continues over shifted indexes.
            for (int i = 0; i < accountManager.getDeviceList().size(); i++) {
                if (deviceMac.equals(accountManager.getDeviceList().get(i).getDeviceMac())) {
                    accountManager.getDeviceList().remove(i);
                    return;
                }
            }
        }
    }
    /**
     * 获取全部已绑定的设备
     * @return
     */
    public static ZeroArray<Device> getAllBindDevices() {
        List<Device> deviceList = AccountManager.getInstance().getDeviceList();
        // Callers get a fresh ZeroArray, which is empty when the device list is null.
        ZeroArray<Device> binds = new ZeroArray<>();
        if(deviceList == null) {
            return binds;
        }
        for (Device device : deviceList) {
            binds.add(device);
        }

        return binds;
    }

    /**
     * 获取已绑定指定连接类型设备
     * @param connType
     * @return
     */
    public static ZeroArray<Device> getBindDevicesByConnType(int connType) {
        List<Device> deviceList = AccountManager.getInstance().getDeviceList();
        ZeroArray<Device> binds = new ZeroArray<>();
        if(deviceList == null) {
            return binds;
        }
        for (Device device : deviceList) {
            // Keeps only an exact int match. getBindDevicesUnEqConnType returns the complement of
            // this filter over the same list.
            if(device.getConnectType() == connType) {
                binds.add(device);
            }
        }

        return binds;
    }

    /**
     * 获取已绑定非指定连接类型设备
     * @param connType
     * @return
     */
    public static ZeroArray<Device> getBindDevicesUnEqConnType(int connType) {
        List<Device> deviceList = AccountManager.getInstance().getDeviceList();
        ZeroArray<Device> binds = new ZeroArray<>();
        if(deviceList == null) {
            return binds;
        }

        for (Device device : deviceList) {

            if(device.getConnectType() != connType) {
                binds.add(device);
            }
        }

        return binds;
    }

}
