/*
 * Public-field entity giving a device's current and newest version and whether it can upgrade;
 * uniqueKey returns no key.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class CheckDeviceUpdate extends BaseEntity {

    public String curVer;//当前版本号
    public boolean upgradeFlag;//升级标志 true-可升级 false-不能升级
    public String newVer;//最新版本号

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
