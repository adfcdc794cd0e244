/*
 * Carries one condition or task row of a scene: the chosen device's mac, name, type and icon
 * extension, the function picked with its value, and pos, which stays -1 for a new row.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

import zero.com.lib.handler.model.DeviceFuncModel;
import zero.com.lib.handler.model.FuncValueModel;

public class SceneAddItem extends BaseEntity //场景条件/任务项
{
    public String deviceMac;//设备mac
    public String deviceName;//设备名字
    public String deviceType;//设备类型
    public String ext;//设备扩展 图标用
    public DeviceFuncModel sceneFunc;//功能
    public FuncValueModel funcValue;//功能值
    //将要编辑的项下标 -1表示添加
    public int pos = -1;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }

    public String getDeviceType() {
        return deviceType;
    }
}
