/*
 * Holds a device timer: one flag per weekday, a time, the command code and value to send, and its
 * execute status. The execute status is the only field with a setter, and uniqueKey returns an
 * empty array.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class DeviceTimer extends BaseEntity //设备定时
{
    private String id;//定时id
    private int day1;//周一 1选中
    /**
     * day2 to day7 follow day1, one flag per weekday, with 1 when selected.
     */
    private int day2;
    private int day3;
    private int day4;
    private int day5;
    private int day6;
    private int day7;
    private int hour;//小时
    private int minute;//分钟
    private String cmdType;//命令类型 功能码
    private String cmdData;//命令数据 功能值
    private String excuteStatus;//执行状态 1开 2关

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }

    public String getId() {
        return id;
    }

    public int getDay1() {
        return day1;
    }

    public int getDay2() {
        return day2;
    }

    public int getDay3() {
        return day3;
    }

    public int getDay4() {
        return day4;
    }

    public int getDay5() {
        return day5;
    }

    public int getDay6() {
        return day6;
    }

    public int getDay7() {
        return day7;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getCmdType() {
        return cmdType;
    }

    public String getCmdData() {
        return cmdData;
    }

    public String getExcuteStatus() {
        return excuteStatus;
    }

    /**
     * The only setter, so the execute status can be updated in place after loading.
     */
    public void setExcuteStatus(String excuteStatus) {
        this.excuteStatus = excuteStatus;
    }
}
