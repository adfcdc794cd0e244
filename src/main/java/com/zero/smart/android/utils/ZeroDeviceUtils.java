/*
 * Maps a Device's type code and hex status payload to the drawable and string resources shown for
 * it, and builds its detail fragment and protocol handler from the type code. The status methods
 * split the device data with CmdUtils.hexstr2Arr and read a per-type field: field 9 for type 81,
 * fields 1 and 2 for types 92, 93, 94 and 96, and field 1 for most others. A missing or short
 * payload gives the gray, off or closed result. For list text, sensor types 79, 80 and 83 go
 * through checkAlarmDeviceAlarmStatus, which reads the raw string rather than the split fields.
 * The methods keep no state of their own and can be called in any order.
 */
package com.zero.smart.android.utils;

import android.support.annotation.DrawableRes;
import android.util.Log;

import com.zero.base.frame.fragment.BaseFragment;
import com.zero.smart.android.R;
import com.zero.smart.android.device.ShutterDevice;
import com.zero.smart.android.entity.Device;

import zero.com.lib.handler.AbstractDeviceHandler;
import zero.com.lib.handler.Handler00;
import zero.com.lib.tools.ProtocelTools;
import zero.com.lib.tools.Tools;

public class ZeroDeviceUtils {

    /**
     * Type codes, as strings matching the switch cases below; every entry has an icon case in
     * getDeviceResId. The array is public and not final, so any caller can replace it or change
     * its entries.
     */
    public static String[] selectDeviceTypes4NetConfig = new String[]{
    "80", "83", "81", "79", "84", "70", "90", "91", "92", "104", "106", "107", "108", "110", "112", "113", "114", "115", "118", "119", "120"};

    /**
     * Picks an icon that reflects the live state. Types 70, 79, 80 and 83 get fixed icons, and
     * switchable types get a lit or gray pair chosen from one payload field. Types with no case
     * get 0, which Android never uses as a resource id, so no drawable comes back for them.
     */
    @DrawableRes
    public static int getDeviceResIdByStatus(Device device) {
        // The payload is split once and shared by every case; the fixed-icon cases ignore it.
        String[] hexstrArr = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (device.getDeviceType()) {
            case "70":
                return R.mipmap.ic_rolling_shutter_door;
            case "80":
                return R.mipmap.ic_water_invasion;
            case "79":
                return R.mipmap.ic_gate_magnetic;
            case "82":
            case "85":
            case "86":
            case "87":
            case "88":
            case "95":
                // Field 1 must be exactly "01" for the lit icon; "00", "02" or a payload with only
                // one field all give the gray icon.
                if (hexstrArr == null || hexstrArr.length < 2 || device.getDeviceData() == null || !"01".equals(hexstrArr[1])) {
                    return R.mipmap.ic_light_gray;
                } else {
                    return R.mipmap.ic_light;
                }
            case "81":
                // The flag read here is field 9, so a payload with fewer than ten fields shows
                // gray even if it carries data.
                if (hexstrArr == null || hexstrArr.length < 10 || device.getDeviceData() == null || !"01".equals(hexstrArr[9])) {
                    return R.mipmap.ic_light_gray;
                } else {
                    return R.mipmap.ic_light;
                }
            case "83":
                return R.mipmap.ic_smoke_sensor;
            case "84":
                if (hexstrArr == null || hexstrArr.length < 2 || device.getDeviceData() == null || !"01".equals(hexstrArr[1])) {
                    return R.mipmap.ic_socket_gray;
                } else {
                    return R.mipmap.ic_socket;
                }
            case "90":
                if (hexstrArr == null || hexstrArr.length < 2 || device.getDeviceData() == null || !"01".equals(hexstrArr[1])) {
                    return R.mipmap.ic_heater_gray;
                } else {
                    return R.mipmap.ic_heater;
                }
            case "91":
                if (hexstrArr == null || hexstrArr.length < 2 || device.getDeviceData() == null || !"01".equals(hexstrArr[1])) {
                    return R.mipmap.ic_humidifier_gray;
                } else {
                    return R.mipmap.ic_humidifier;
                }
            case "92":
            case "93":
                // The test is reversed here: the icon is lit unless fields 1 and 2 are both "00".
                // For example, fields ["x", "00", "03"] give ic_fan_led and ["x", "00", "00"] give
                // the gray icon.
                if (hexstrArr == null || hexstrArr.length < 3) {
                    return R.mipmap.ic_fan_led_gray;
                } else if (device.getDeviceData() == null || !"00".equals(hexstrArr[1]) || !"00".equals(hexstrArr[2])) {
                    return R.mipmap.ic_fan_led;
                } else {
                    return R.mipmap.ic_fan_led_gray;
                }
            case "94":
            case "96":
                if (hexstrArr == null || hexstrArr.length < 3) {
                    return R.mipmap.ic_light_gray;
                } else if (device.getDeviceData() == null || !"00".equals(hexstrArr[1]) || !"00".equals(hexstrArr[2])) {
                    return R.mipmap.ic_light;
                } else {
                    return R.mipmap.ic_light_gray;
                }
            case "104":
                if (hexstrArr == null || hexstrArr.length < 2 || device.getDeviceData() == null || !"01".equals(hexstrArr[1])) {
                    return R.mipmap.ic_switch_gray;
                } else {
                    return R.mipmap.ic_switch;
                }
        }
        // Types such as 106 or 110 have no case above, so they end here with 0.
        return 0;
    }
    /**
     * Returns a string resource id for a list row's status text. Type 70 reads a shutter state,
     * the sensors use the alarm check, and every other type reads an on/off field.
     */
    public static int getDeviceListSatausDisplayName(Device device) {
        String[] hexstrArr = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (device.getDeviceType()) {
            case "70":
                // A null or one-field payload reads as closed.
                switch (hexstrArr == null || hexstrArr.length < 2 ? ShutterDevice.SHUTTER_STATUS_CLOSED : Integer.parseInt(hexstrArr[1])) {
                    // Each case compares against a ShutterDevice status constant; a value that
                    // matches none of them falls to default.
                    case ShutterDevice.SHUTTER_STATUS_CLOSED:
                        return R.string.close_text;
                    case ShutterDevice.SHUTTER_STATUS_OPEN:
                        return R.string.open;
                    case ShutterDevice.SHUTTER_STATUS_HALF_OPEN:
                        return R.string.half_open;
                    case ShutterDevice.SHUTTER_STATUS_OPENING:
                        return R.string.opening;
                    case ShutterDevice.SHUTTER_STATUS_CLOSING:
                        return R.string.closing;
                    case ShutterDevice.SHUTTER_STATUS_RUNNING:
                        return R.string.running;
                    default:
                        return R.mipmap.ic_water_invasion;
                }
            // The sensors' text is the one their list rows show: alarm or normal.
            case "80":
            case "79":
            case "83":
                return checkAlarmDeviceAlarmStatus(device) ? R.string.device_warning : R.string.device_normal;
            case "81":
                // Type 81 keeps its on/off flag in field 9, as in getDeviceResIdByStatus.
                if (hexstrArr != null && hexstrArr.length > 9 && "01".equals(hexstrArr[9])) {
                    return R.string.open_text;
                } else {
                    return R.string.close_text;
                }
            case "92":
            case "93":
            case "94":
            case "96":
                // The device reads as closed when it has no status yet or both field 1 and field 2
                // are "00"; any other value in either field counts as open.
                if (hexstrArr == null || hexstrArr.length < 3 || "00".equals(hexstrArr[1])&&"00".equals(hexstrArr[2])) {
                    return R.string.close_text;
                } else {
                    return R.string.open_text;
                }
            default:
                // Every type not listed above goes through this check: its field 1 must be "01" for
                // open, and a missing or short payload reads as closed.
                if (hexstrArr != null && hexstrArr.length > 1 && "01".equals(hexstrArr[1])) {
                    return R.string.open_text;
                } else {
                    return R.string.close_text;
                }

        }
    }
    /**
     * Chooses the on/off toggle image for a list row. Types 70, 79, 80 and 83 get their device
     * icon instead of a toggle, as in getDeviceResIdByStatus.
     */
    public static int getDeviceListSwitchResId(Device device) {
        String[] hexstrArr = CmdUtils.hexstr2Arr(device.getDeviceData());
        switch (device.getDeviceType()) {
            case "70":
                return R.mipmap.ic_rolling_shutter_door;
            case "80":
                return R.mipmap.ic_water_invasion;
            case "79":
                return R.mipmap.ic_gate_magnetic;
            case "81":
                // Field 9 is read as in getDeviceResIdByStatus: a payload with fewer than ten fields
                // reads as off.
                if (hexstrArr != null && hexstrArr.length > 9 && "01".equals(hexstrArr[9])) {
                   return R.mipmap.ic_switch_on;
                } else {
                 return R.mipmap.ic_switch_off;
                }
            case "83":
                return R.mipmap.ic_smoke_sensor;
            case "92":
            case "93":
            case "94":
            case "96":
                // Same rule as the display text for these types: off only when both fields are
                // "00", so the toggle and the status text agree.
                if (hexstrArr == null || hexstrArr.length < 3 || "00".equals(hexstrArr[1])&&"00".equals(hexstrArr[2])) {
                    return R.mipmap.ic_switch_off;
                } else {
                    return R.mipmap.ic_switch_on;
                }
            default:
                // A null or one-field payload means off.
                if (device.getDeviceData() == null) {
                    return R.mipmap.ic_switch_off;
                } else {
                    // A non-null payload still needs field 1 to be "01". For example, "01" in
                    // field 1 gives ic_switch_on and "02" gives ic_switch_off.
                    if (hexstrArr != null && hexstrArr.length > 1 && "01".equals(hexstrArr[1])) {
                        return R.mipmap.ic_switch_on;
                    } else {
                        return R.mipmap.ic_switch_off;
                    }
                }
        }
    }

    /**
     * Reports an alarm only when two specific characters of the raw data read "01". Any other
     * type, empty data or an exception returns false.
     */
    public static boolean checkAlarmDeviceAlarmStatus(Device device) {
        switch (device.getDeviceType()) {
            case "79":
            case "80": {
                try {
                    if(Tools.isNotEmpty(device.getDeviceData())) {
                        String deviceData = device.getDeviceData();
                        // Types 79 and 80 hold the flag in characters 2 and 3 of the raw string,
                        // so "0001" returns true and "0100" returns false. Data shorter than four
                        // characters makes substring throw; the catch logs it and the method
                        // returns false.
                        if ("01".equals(deviceData.substring(2, 4))) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "", e);
                    e.printStackTrace();
                }
            }
            // The break skips the type 83 block, so a 79 or 80 without an alarm reaches the final
            // return false.
            break;
            case "83": {
                try {
                    if(Tools.isNotEmpty(device.getDeviceData())) {
                        String deviceData = device.getDeviceData();
                        // Type 83 reads characters 0 and 1 instead, so here "0100" returns true.
                        if ("01".equals(deviceData.substring(0, 2))) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "", e);
                    e.printStackTrace();
                }
            }
            break;
        }
        return false;
    }
    /**
     * Gives the lit icon for each type by its code alone, with no gray variant. It covers types
     * 106 to 120, which getDeviceResIdByStatus lacks, and returns 0 for any other type.
     */
    @DrawableRes
    public static int getDeviceResId(String deviceType, String deviceStatus) {

        switch (deviceType) {
            case "70":
                return R.mipmap.ic_rolling_shutter_door;
            case "80":
                return R.mipmap.ic_water_invasion;
            case "79":
                return R.mipmap.ic_gate_magnetic;
            case "81":
            case "82":
            case "85":
            case "86":
            case "87":
            case "88":
                return R.mipmap.ic_light;
            case "83":
                return R.mipmap.ic_smoke_sensor;
            case "84":
                return R.mipmap.ic_socket;
            case "90":
                return R.mipmap.ic_heater;
            case "91":
                return R.mipmap.ic_humidifier;
            case "92":
            case "93":
                return R.mipmap.ic_fan_led;
            case "94":
            case "95":
            case "96":
                return R.mipmap.ic_light;
            case "104":
                return R.mipmap.ic_switch;
            case "106":
                return R.mipmap.ic_air_conditioning;
            case "107":
                return R.mipmap.ic_sweeper_robot;
            case "108":
                return R.mipmap.ic_gate_window;
            case "109":
                return R.mipmap.ic_curtain;
            case "110":
                return R.mipmap.ic_smart_camera;
            case "112":
                // 垃圾桶
                return R.mipmap.ic_smart_trash;
            case "113":
                // 卧室感应灯
                return R.mipmap.ic_infrared_detector;
            case "114":
                // 移动电源
                return R.mipmap.ic_portable_battery;
            case "115":
                // 热水器
                return R.mipmap.ic_hot_water_heater;
            case "118":
                // 智能电热水壶
                return R.mipmap.ic_smart_electric_teapot;
            case "119":
                // 电饭煲
                return R.mipmap.ic_rice_cooker;
            case "120":
                // 智能门锁
                return R.mipmap.ic_smart_door_lock;
        }
        return 0;
    }
    /**
     * Loads the class by name through reflection and calls its no-argument constructor, so each
     * fragment class needs one. For example, type "84" loads
     * com.zero.smart.android.fragment.Device84Fragment. A missing class, a failing constructor or
     * a class that is not a BaseFragment is caught, and the method returns null instead of
     * throwing.
     */
    public static BaseFragment createFragment(String deviceType) {
        BaseFragment fragment = null;
        try {
            // fragments are resolved by naming convention: Device<type>Fragment
            String className = "com.zero.smart.android.fragment.Device" + deviceType + "Fragment";
            Class clazz = Class.forName(className);
            fragment = (BaseFragment) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Wraps ProtocelTools.getDeviceHandler so that an exception for a type it cannot handle
     * becomes a Handler00 fallback instead of propagating to the caller.
     */
    public static AbstractDeviceHandler getDeviceHandler(String deviceType) {
        try {
           return ProtocelTools.getDeviceHandler(deviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Handler00();
    }
}
