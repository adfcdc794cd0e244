/*
 * Converts between UI Option lists and the app's device, scene and timer models. Week and switch
 * options are built fresh from paired string-array resources on every call. The timer helpers mark
 * the seven week options from day1 to day7 flags that equal 1. The scene helpers copy device
 * fields into a SceneAddItem and pick the matching function and value from the device's function
 * models. Small parsers turn strings into ints and return 0 on bad input, and getSceneIcon maps a
 * number onto the fixed icon table.
 */
package com.zero.smart.android.utils;

import android.content.Context;

import com.zero.smart.android.R;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.DeviceTimer;
import com.zero.smart.android.entity.Option;
import com.zero.smart.android.entity.SceneAddItem;
import com.zero.smart.android.entity.SceneDetail;
import com.zero.smart.android.entity.TimerAddEntity;

import java.util.ArrayList;
import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;
import zero.com.lib.handler.model.FuncValueModel;

public class DataUtils {

    /**
     * Twelve icons, indexed by getSceneIcon modulo the array length.
     */
    private static final int[] iconRes = {R.mipmap.ic_scene_01, R.mipmap.ic_scene_02, R.mipmap.ic_scene_03, R.mipmap.ic_scene_04, R.mipmap.ic_scene_05,
                                        R.mipmap.ic_scene_06, R.mipmap.ic_scene_07, R.mipmap.ic_scene_08, R.mipmap.ic_scene_09, R.mipmap.ic_scene_10,
                                        R.mipmap.ic_scene_11, R.mipmap.ic_scene_12};

    /**
     * 创建周一到周日的日期时间选择
     * @param context
     * @return
     */
    public static List<Option> createWeekOptions(Context context) {
        List<Option> options = new ArrayList<>();

        // Names and values are paired by index. The loop runs over names, so a values array
        // shorter than names would throw.
        String[] names = context.getResources().getStringArray(R.array.week_names);
        String[] values = context.getResources().getStringArray(R.array.week_values);
        for (int i = 0, size = names.length; i < size; i++) {
            Option option = new Option();
            option.name = names[i];
            option.value = values[i];
            options.add(option);
        }
        return options;
    }

    /**
     * 创建开和关options
     * @param context
     * @return
     */
    public static List<Option> createSwitchOptions(Context context) {
        List<Option> options = new ArrayList<>();

        String[] names = context.getResources().getStringArray(R.array.switch_names);
        String[] values = context.getResources().getStringArray(R.array.switch_values);
        for (int i = 0, size = names.length; i < size; i++) {
            Option option = new Option();
            option.name = names[i];
            option.value = values[i];
            options.add(option);
        }
        return options;
    }

    /**
     * Copies the name, code and data of each model into an Option. option2FuncValue reverses this
     * with the same three fields.
     */
    public static List<Option> createFuncValues(List<FuncValueModel> valueList) {
        List<Option> options = new ArrayList<>();
        for (FuncValueModel valueModel: valueList) {
            Option option = new Option();
            option.name = valueModel.getName();
            option.value = valueModel.getCode();
            option.data = valueModel.getData();
            options.add(option);
        }
        return options;
    }

    public static FuncValueModel option2FuncValue(Option option) {
        return new FuncValueModel(option.name, option.value, option.data);
    }

    /**
     * Appends to the caller's list in option order and does not clear it first.
     */
    public static void options2StringList(List<Option> options, List<String> optionNames) {
        for (Option option: options) {
            optionNames.add(option.name);
        }
    }

    /**
     * Uses only the first function whose code equals the scene's trigger action, and within it the
     * first value whose code equals the trigger status. If no function matches, sceneFunc and
     * funcValue keep whatever the item already held. If a function matches but no value does, only
     * sceneFunc is set.
     */
    public static void triggerData2SceneAddItem(Device device, SceneDetail sceneDetail, List<DeviceFuncModel> funcModels, SceneAddItem sceneAddItem) {
        sceneAddItem.deviceMac = device.getDeviceMac();
        sceneAddItem.deviceName = device.getDeviceName();
        sceneAddItem.deviceType = device.getDeviceType();
        sceneAddItem.ext = device.getExt1();
        if(funcModels != null) {
            for (DeviceFuncModel funcModel:funcModels) {
                if(funcModel.getFuncCode().equals(sceneDetail.scene.getTriggerAction())) {
                    sceneAddItem.sceneFunc = funcModel;
                    List<FuncValueModel> valueModelList = funcModel.getValueList();
                    if(valueModelList != null) {
                        for (FuncValueModel valueModel: valueModelList) {
                            if(valueModel.getCode().equals(sceneDetail.scene.getTriggerStatus())) {
                                sceneAddItem.funcValue = valueModel;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Matches the same way as triggerData2SceneAddItem, but keys on the scene device's cmdType and
     * cmdData.
     */
    public static void sceneDevice2SceneAddItem(Device device, SceneDetail.SceneDevice sceneDevice, List<DeviceFuncModel> funcModels, SceneAddItem sceneAddItem) {
        sceneAddItem.deviceMac = device.getDeviceMac();
        sceneAddItem.deviceName = device.getDeviceName();
        sceneAddItem.deviceType = device.getDeviceType();
        sceneAddItem.ext = device.getExt1();
        if(funcModels != null) {
            for (DeviceFuncModel funcModel:funcModels) {
                if(funcModel.getFuncCode().equals(sceneDevice.cmdType)) {
                    sceneAddItem.sceneFunc = funcModel;
                    List<FuncValueModel> valueModelList = funcModel.getValueList();
                    if(valueModelList != null) {
                        for (FuncValueModel valueModel: valueModelList) {
                            if(valueModel.getCode().equals(sceneDevice.cmdData)) {
                                sceneAddItem.funcValue = valueModel;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    public static void sceneTimer2TimerAddEntity(SceneDetail.SceneTimer sceneTimer, TimerAddEntity timerAddEntity) {
        timerAddEntity.hour = sceneTimer.hour;
        timerAddEntity.minute = sceneTimer.minute;
        // Index 0 holds day1 and index 6 holds day7, so the week resources need at least seven
        // entries. Only a flag value of 1 selects a day.
        List<Option> timeList = createWeekOptions(ZeroApplication.getContext());
        timeList.get(0).isSel = sceneTimer.day1 == 1 ? true:false;
        timeList.get(1).isSel = sceneTimer.day2 == 1 ? true:false;
        timeList.get(2).isSel = sceneTimer.day3 == 1 ? true:false;
        timeList.get(3).isSel = sceneTimer.day4 == 1 ? true:false;
        timeList.get(4).isSel = sceneTimer.day5 == 1 ? true:false;
        timeList.get(5).isSel = sceneTimer.day6 == 1 ? true:false;
        timeList.get(6).isSel = sceneTimer.day7 == 1 ? true:false;
        timerAddEntity.times = timeList;
    }

    public static void deviceTimer2WeekOptions(DeviceTimer deviceTimer, ArrayList<Option> times) {
        // The seven marked options are appended to times without clearing it, so calling this
        // twice on the same list gives fourteen entries.
        List<Option> options = createWeekOptions(ZeroApplication.getContext());
        options.get(0).isSel = deviceTimer.getDay1() == 1 ? true:false;
        options.get(1).isSel = deviceTimer.getDay2() == 1 ? true:false;
        options.get(2).isSel = deviceTimer.getDay3() == 1 ? true:false;
        options.get(3).isSel = deviceTimer.getDay4() == 1 ? true:false;
        options.get(4).isSel = deviceTimer.getDay5() == 1 ? true:false;
        options.get(5).isSel = deviceTimer.getDay6() == 1 ? true:false;
        options.get(6).isSel = deviceTimer.getDay7() == 1 ? true:false;

        times.addAll(options);
    }

    public static String timers2Str(DeviceTimer timer) {
        List<Option> options = createWeekOptions(ZeroApplication.getContext());

        // Each selected day's name is followed by a space, except day7. Days 1 and 3 give "name1
        // name3 " with a trailing space, and no selected days give an empty string.
        StringBuffer sb = new StringBuffer("");
        if(timer.getDay1() == 1) {
            sb.append(options.get(0).name);
            sb.append(" ");
        }
        if(timer.getDay2() == 1) {
            sb.append(options.get(1).name);
            sb.append(" ");
        }
        if(timer.getDay3() == 1) {
            sb.append(options.get(2).name);
            sb.append(" ");
        }
        if(timer.getDay4() == 1) {
            sb.append(options.get(3).name);
            sb.append(" ");
        }
        if(timer.getDay5() == 1) {
            sb.append(options.get(4).name);
            sb.append(" ");
        }
        if(timer.getDay6() == 1) {
            sb.append(options.get(5).name);
            sb.append(" ");
        }
        if(timer.getDay7() == 1) {
            sb.append(options.get(6).name);
        }

        return sb.toString();
    }

    public static boolean isTimerOn(String timerOn) {
        // Only the exact text "1" counts as on; null and any other text count as off.
        return "1".equals(timerOn);
    }

    public static Option getSwitchOption(String value) {
        List<Option> options = DataUtils.createSwitchOptions(ZeroApplication.getContext());
        for (Option op: options) {
            // String.valueOf returns a String unchanged, but turns null into the text "null". If
            // no option matches, the method returns null.
            if(op.value.equals(String.valueOf(value))) {
                return op;
            }
        }
        return null;
    }

    public static int getSceneIcon(String sceneIcon) {
        // Non-numeric text becomes 0 through strToInt, which picks the first icon. "14" gives 14 %
        // 12 = 2, the third icon.
        return iconRes[strToInt(sceneIcon)%iconRes.length];
    }

    /**
     * 时间选项是空的
     * @param times
     * @return
     */
    public static boolean timesIsEmpty(ArrayList<Option> times) {
        // A null list, an empty list and a list with no selected option all count as empty.
        if(times == null || times.isEmpty()) {
            return true;
        }
        for (Option timesOption: times) {
            if(timesOption.isSel) {
                return false;
            }
        }
        return true;
    }

    public static int strToInt(String str) {
        int result = 0;
        try {
            // Null or unparsable text makes parseInt throw NumberFormatException, so the result
            // stays 0.
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {

        }
        return result;
    }

    public static int str16ToInt(String str) {
        int result = 0;
        try {
            // Parses base 16: "1A" gives 26 and "ff" gives 255. Bad input gives 0, the same result
            // as "0".
            result = Integer.parseInt(str, 16);
        } catch (NumberFormatException e) {

        }
        return result;
    }
}
