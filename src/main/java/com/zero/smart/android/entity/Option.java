/*
 * Selectable name and value pair that can carry an optional payload in data; it has no key.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class Option  extends BaseEntity
{
    public String name;//名字
    public String value;//值
    public boolean isSel;//选中
    public Object data;//需要携带的数据 非必须

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
