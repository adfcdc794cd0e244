/*
 * Process-wide in-memory cache of the signed-in session: the member, families, current family,
 * room and scene with their lists, the device list, and per-device-type catalogs of scene and
 * timer functions. A single lazily created instance holds all of it, and callers store results
 * through the setters. Setting the member also switches push delivery and hands the member's token
 * to ZeroApplication. The function lookups chain: the device type picks a cached DeviceFuncModel
 * list, funcCode picks a function, and valueCode picks one of its FuncValueModel values.
 */
package com.zero.smart.android.utils;

import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.FamilyMember;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.jpush.JPushFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zero.com.lib.handler.model.DeviceFuncModel;
import zero.com.lib.handler.model.FuncValueModel;
import zero.com.lib.tools.Tools;

public class AccountManager {

    private static AccountManager accountManager = null;

    private Member member;

    private Family currentFamily;

    private List<Family> familyList;

    private Room curRoom;

    /**
     * Unlike the other lists, this one is not created in the constructor, so getCurRoomList
     * returns null until setCurRoomList is called.
     */
    private List<Room> curRoomList;

    private List<FamilyMember> curFamilyMemberList;

    private List<Device> deviceList;

    private Scene curScene;

    private List<Scene> curSceneList;

    /**
     * Keyed by device type, with one entry per type that addToSceneFuncMap replaces whole. A type
     * that was never added has no entry, so the lookups get null from the map.
     */
    private Map<String, List<DeviceFuncModel>> deviceSceneFuncMap;

    private Map<String, List<DeviceFuncModel>> deviceTimerFuncMap;

    /**
     * Starts the collections empty, so list getters other than getCurRoomList return an empty list
     * instead of null until a setter replaces it; setters may still install null.
     */
    private AccountManager() {
        familyList = new ArrayList<>();
        curFamilyMemberList = new ArrayList<>();
        deviceList = new ArrayList<>();
        curSceneList = new ArrayList<>();
        deviceSceneFuncMap = new HashMap<>();
        deviceTimerFuncMap = new HashMap<>();
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static AccountManager getInstance() {
        if (accountManager == null) {
            synchronized (AccountManager.class) {
                if (accountManager == null) {
                    accountManager = new AccountManager();
                }
            }
        }

        return accountManager;
    }

    /**
     * Push is stopped only when a non-null member has pushAppMsgSwitch 2; any other value, or a
     * null member, resumes it. The token is passed to ZeroApplication only for a non-null member,
     * so clearing the member does not reset it here.
     */
    public void setMember(Member member) {
        this.member = member;
        if (member != null && member.getPushAppMsgSwitch() == 2) {
            JPushFunction.getInstance().stopPush();
        } else {
            JPushFunction.getInstance().resumePush();
        }
        if (member != null) {
            ZeroApplication.getInstance().setToken(member.getToken());
        }
    }

    /**
     * Never returns null: an unset member is replaced by an empty Member and stored directly,
     * which skips the push and token handling in setMember.
     */
    public Member getMember() {
        if (member == null) {
            member = new Member();
        }
        return member;
    }

    public Family getCurrentFamily() {
        return currentFamily;
    }

    public void setCurrentFamily(Family currentFamily) {
        this.currentFamily = currentFamily;
    }

    /**
     * Recreates an empty list if setFamilyList installed null.
     */
    public List<Family> getFamilyList() {
        if (familyList == null) {
            familyList = new ArrayList<>();
        }
        return familyList;
    }

    public void setFamilyList(List<Family> familyList) {
        this.familyList = familyList;
    }

    /**
     * Keeps the cached devices whose MAC and room id both pass Tools.isNotEmpty and whose room id
     * equals targetRoomId. For example, devices in rooms r1, r2 and r1 with MACs set give two
     * results for r1. A null target matches nothing because equals is called on the device's room
     * id. The result is a new list, so changing it leaves the cache untouched.
     */
    public List<Device> getCurrentFamilyDeviceByRoomId(String targetRoomId) {
        List<Device> list = new ArrayList<>();
        AccountManager accountManager = AccountManager.getInstance();
        List<Device> deviceList = accountManager.getDeviceList();

        for (int i = 0; i < deviceList.size(); i++) {
            String roomId = deviceList.get(i).getRoomId();
            if (Tools.isNotEmpty(deviceList.get(i).getDeviceMac()) && Tools.isNotEmpty(roomId) && roomId.equals(targetRoomId)) {
                list.add(deviceList.get(i));
            }
        }

        return list;
    }

    /**
     * Replaces every cached entry whose MAC equals the given device's, not only the first, and
     * adds nothing when no entry matches. The list is changed in place, so setDeviceList only
     * reassigns the same object.
     */
    public void updateDeviceStatus(Device device) {
        AccountManager accountManager = AccountManager.getInstance();
        List<Device> deviceList = accountManager.getDeviceList();

        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).getDeviceMac().equals(device.getDeviceMac())) {
                deviceList.set(i, device);
            }
        }

        accountManager.setDeviceList(deviceList);
    }

    public List<Room> getCurRoomList() {
        return curRoomList;
    }

    public void setCurRoomList(List<Room> curRoomList) {
        this.curRoomList = curRoomList;
    }

    public List<FamilyMember> getCurFamilyMemberList() {
        return curFamilyMemberList;
    }

    public void setCurFamilyMemberList(List<FamilyMember> curFamilyMemberList) {
        this.curFamilyMemberList = curFamilyMemberList;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public Room getCurRoom() {
        return curRoom;
    }

    public void setCurRoom(Room curRoom) {
        this.curRoom = curRoom;
    }

    public List<Scene> getCurSceneList() {
        return curSceneList;
    }

    public void setCurSceneList(List<Scene> curSceneList) {
        this.curSceneList = curSceneList;
    }

    public Scene getCurScene() {
        return curScene;
    }

    public void setCurScene(Scene curScene) {
        this.curScene = curScene;
    }

    public List<DeviceFuncModel> getSceneFuncModelList(String deviceType) {
        return deviceSceneFuncMap.get(deviceType);
    }

    /**
     * Needs functions cached for deviceType. Returns the first match by funcCode, or null.
     */
    public DeviceFuncModel getSceneFuncModel(String deviceType, String funcCode) {
        List<DeviceFuncModel> deviceSceneFuncList = getSceneFuncModelList(deviceType);
        for (int i = 0; i < deviceSceneFuncList.size(); i++) {
            if (deviceSceneFuncList.get(i).getFuncCode().equals(funcCode)) {
                return deviceSceneFuncList.get(i);
            }
        }

        return null;
    }

    /**
     * Returns the value list of the first function whose funcCode matches, or a new empty list
     * when none does, so getSceneFuncValueModel can loop without a null check; the device type
     * must already be cached.
     */
    public List<FuncValueModel> getSceneFuncValueModelList(String deviceType, String funcCode) {
        List<DeviceFuncModel> deviceSceneFuncList = getSceneFuncModelList(deviceType);

        for (int i = 0; i < deviceSceneFuncList.size(); i++) {
            if (deviceSceneFuncList.get(i).getFuncCode().equals(funcCode)) {
                return deviceSceneFuncList.get(i).getValueList();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Matches valueCode against each value's code in the chosen function and returns null when
     * either the function or the value is absent.
     */
    public FuncValueModel getSceneFuncValueModel(String deviceType, String funcCode, String valueCode) {
        List<FuncValueModel> valueModelList = getSceneFuncValueModelList(deviceType, funcCode);

        for (int i = 0; i < valueModelList.size(); i++) {
            if (valueModelList.get(i).getCode().equals(valueCode)) {
                return valueModelList.get(i);
            }
        }

        return null;
    }

    /**
     * Overwrites any earlier list for the same device type.
     */
    public void addToSceneFuncMap(String deviceType, List<DeviceFuncModel> funcModelList) {
        deviceSceneFuncMap.put(deviceType, funcModelList);
    }

    public List<DeviceFuncModel> getTimerFuncModelList(String deviceType) {
        return deviceTimerFuncMap.get(deviceType);
    }

    /**
     * Timer counterpart of getSceneFuncModel: reads the timer map and returns the first function
     * with a matching funcCode, or null.
     */
    public DeviceFuncModel getTimerFuncModel(String deviceType, String funcCode) {
        List<DeviceFuncModel> deviceTimerFuncList = getTimerFuncModelList(deviceType);
        for (int i = 0; i < deviceTimerFuncList.size(); i++) {
            if (deviceTimerFuncList.get(i).getFuncCode().equals(funcCode)) {
                return deviceTimerFuncList.get(i);
            }
        }

        return null;
    }

    public List<FuncValueModel> getTimerFuncValueModelList(String deviceType, String funcCode) {
        List<DeviceFuncModel> deviceTimerFuncList = getTimerFuncModelList(deviceType);

        for (int i = 0; i < deviceTimerFuncList.size(); i++) {
            if (deviceTimerFuncList.get(i).getFuncCode().equals(funcCode)) {
                return deviceTimerFuncList.get(i).getValueList();
            }
        }

        return new ArrayList<>();
    }

    public FuncValueModel getTimerFuncValueModel(String deviceType, String funcCode, String valueCode) {
        List<FuncValueModel> valueModelList = getTimerFuncValueModelList(deviceType, funcCode);

        for (int i = 0; i < valueModelList.size(); i++) {
            if (valueModelList.get(i).getCode().equals(valueCode)) {
                return valueModelList.get(i);
            }
        }

        return null;
    }

    /**
     * Replaces any earlier timer list for this type; entries for other types stay.
     */
    public void addToTimerFuncMap(String deviceType, List<DeviceFuncModel> funcModelList) {
        deviceTimerFuncMap.put(deviceType, funcModelList);
    }

}
