/*
 * Describes a scene: its ids, the mac and type of the device that triggers it, the trigger status
 * and action data, a display name, an icon path and an execution time. Every value is a plain
 * string passed through getters and setters with no checks or conversion.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class Scene extends BaseEntity//场景
{
    private String id;//场景id
    private String familyId;//家庭id
    private String memberId;//用户id

    private String triggerDeviceMac;//场景触发设备
    private String triggerDeviceType;//触发设备类型

    /**
     * Trigger status and action are opaque strings here, and their format is decided by whatever
     * code builds or reads them.
     */
    private String triggerStatus;//触发状态数据
    private String triggerAction;//现实动作
    private String sceneName;//场景名字
    private String icon;//图片（路径）
    /**
     * Stored as a string, so ordering or comparing times means parsing it first.
     */
    private String excuteTime;//执行时间

    /**
     * Returns an empty array, so unlike Device a scene exposes no key even though it has an id.
     */
    @Override
    public String[] uniqueKey() {
        return new String[0];
    }

    public String getExcuteTime() {
        return excuteTime;
    }

    public void setExcuteTime(String excuteTime) {
        this.excuteTime = excuteTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getTriggerAction() {
        return triggerAction;
    }

    public void setTriggerAction(String triggerAction) {
        this.triggerAction = triggerAction;
    }

    public String getTriggerDeviceMac() {
        return triggerDeviceMac;
    }

    public void setTriggerDeviceMac(String triggerDeviceMac) {
        this.triggerDeviceMac = triggerDeviceMac;
    }

    public String getTriggerDeviceType() {
        return triggerDeviceType;
    }

    public void setTriggerDeviceType(String triggerDeviceType) {
        this.triggerDeviceType = triggerDeviceType;
    }

    public String getTriggerStatus() {
        return triggerStatus;
    }

    public void setTriggerStatus(String triggerStatus) {
        this.triggerStatus = triggerStatus;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
