/*
 * Holds a countdown's hour, minute and end status in public fields, with an empty uniqueKey array.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class CountDownEntity extends BaseEntity //倒计时实体
{
    public int hour;//小时
    public int minute;//分钟
    public String status;//到时状态 如"01"开

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
