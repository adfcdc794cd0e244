package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class Weather extends BaseEntity //天气
{
    public String temperature;//温度 如"23℃"
    public String city;//城市
    public String weather;//天气情况
    public String time;//时间 HH:mm

    /**
     * Names no key fields; each call returns a new empty array.
     */
    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
