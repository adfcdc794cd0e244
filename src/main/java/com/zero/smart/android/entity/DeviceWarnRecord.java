/*
 * Public-field warning record with the same TYPE_ codes and values as DeviceLog, but without an
 * image field; uniqueKey returns an empty array.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class DeviceWarnRecord extends BaseEntity //设备预警记录  新增的设备预警返回实体
{
    public final static int TYPE_NORMAL = 0;//正常
    public final static int TYPE_WARNING = 1;//警告
    public final static int TYPE_POWER_LESS = 2;//电力提示

    public int deviceType;
    public String operName;
    public String recordTime;
    public String deviceMac;
    public int status;//0：解析本地http上报数据警告类型  1：解析本地mqtt上报数据警告类型

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
