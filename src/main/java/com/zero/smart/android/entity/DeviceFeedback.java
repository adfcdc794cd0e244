/*
 * Entity with no fields of its own and an empty uniqueKey.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class DeviceFeedback extends BaseEntity //意见反馈
{
    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
