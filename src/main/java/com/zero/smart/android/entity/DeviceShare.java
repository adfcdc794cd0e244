/*
 * Public-field record of a device share between a sending and a receiving member, each identified
 * by id, login name and nickname, plus the shared deviceMac; it has no key.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class DeviceShare extends BaseEntity //设备分享
{
    public String id;
    public String sendMemberId;//发送会员id
    public String receivedMemberLoginName;//收取会员登录名
    public String receivedMemberId;//收取会员id
    public String receivedMemberNickName;//收取会员昵称
    public String sendMemberNickName;//发送会员昵称
    public String sendMemberLoginName;//发送会员登录名
    public String deviceMac;//设备md5串

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
