/*
 * Plain public-field entity for an app version check, with no key of its own because uniqueKey
 * returns an empty array.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class AppVersionCheck extends BaseEntity //版本更新类
{
    public String id;
    public String appName;
    public int appType;
    public String version;
    public int upgrade;//是否升级：1升级；0非升级
    public String url;//下载地址

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
