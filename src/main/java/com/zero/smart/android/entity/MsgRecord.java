package com.zero.smart.android.entity;

/**
 * Plain data holder that does not extend BaseEntity, so it has no uniqueKey.
 */
public class MsgRecord {

    public String id;
    public String memberId;//会员id
    public String deviceMac;//设备唯一识别码
    public String data;//订阅设备上报的数据
    public String recordTime;//记录时间
    public String msg;//主题
    public Integer msgType;//类型
}
