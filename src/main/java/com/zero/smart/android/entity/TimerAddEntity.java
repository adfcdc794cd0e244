/*
 * Carries the state of adding or editing one timer: the chosen day options, the function model and
 * value, the hour and minute, and the index being edited.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;
import zero.com.lib.handler.model.FuncValueModel;

public class TimerAddEntity extends BaseEntity //定时添加实体
{
    //日期列表
    public List<Option> times;
    //传递设备参数
    public DeviceFuncModel timerFunc;
    //传递设备参数
    public FuncValueModel funcValue;
    //将要编辑的定时项下标 -1表示添加
    public int pos = -1;
    //选择小时
    public int hour;
    //选择分钟
    public int minute;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
