/*
 * Holds the signed-in user's account data and settings. The current-family fields, nickname, head
 * image, temperature unit, gesture password and the gesture, key sound and push switches have
 * setters, so they can be changed in place. The id, token, login name and type, language, phone
 * and country are read only.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class Member extends BaseEntity //用户
{
    private String id;//用户id
    private String token;//令牌
    private String loginName;//登录名
    private int loginType;//登录类型 1手机 2邮箱
    private String loginLang;//语言 zh/en
    private String nickname;//昵称
    private String phone;//手机
    private String country;//国家
    private String headImg;//头像地址
    private String curFamilyId;//当前家庭id
    /**
     * Together with curFamilyId and curFamilySubTopic this describes the current family; each has
     * its own setter, so switching family means setting all three.
     */
    private String curFamilyMqttAddress;//当前家庭mqtt地址
    private String curFamilySubTopic;//当前家庭订阅主题
    /**
     * This int and the switch fields below start at 0, which matches none of the listed values
     * until a value is loaded or set.
     */
    private int degreeUnit;//温度单位 1摄氏 2华氏
    /**
     * Kept apart from its switch, so a stored password can be either on or off.
     */
    private String gesturePassword;//手势密码
    /**
     * Off is 2, not 0, so a test for on must compare with 1.
     */
    private int gesturePasswordSwitch;//手势开关 1开 2关
    private int keyVoiceSwitch;//按键音开关 1开 2关
    private int pushAppMsgSwitch;//推送开关 1开 2关

    @Override
    public String[] uniqueKey() {
        // Empty: no unique key fields are named.
        return new String[0];
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getLoginLang() {
        return loginLang;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCurFamilyId() {
        return curFamilyId;
    }

    public void setCurFamilyId(String curFamilyId) {
        this.curFamilyId = curFamilyId;
    }

    public String getCurFamilyMqttAddress() {
        return curFamilyMqttAddress;
    }

    public void setCurFamilyMqttAddress(String curFamilyMqttAddress) {
        this.curFamilyMqttAddress = curFamilyMqttAddress;
    }

    public String getCurFamilySubTopic() {
        return curFamilySubTopic;
    }

    public void setCurFamilySubTopic(String curFamilySubTopic) {
        this.curFamilySubTopic = curFamilySubTopic;
    }

    public int getDegreeUnit() {
        return degreeUnit;
    }

    public void setDegreeUnit(int degreeUnit) {
        this.degreeUnit = degreeUnit;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }

    public void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
    }

    public int getGesturePasswordSwitch() {
        return gesturePasswordSwitch;
    }

    public void setGesturePasswordSwitch(int gesturePasswordSwitch) {
        this.gesturePasswordSwitch = gesturePasswordSwitch;
    }

    public int getKeyVoiceSwitch() {
        return keyVoiceSwitch;
    }

    public void setKeyVoiceSwitch(int keyVoiceSwitch) {
        this.keyVoiceSwitch = keyVoiceSwitch;
    }

    public int getPushAppMsgSwitch() {
        return pushAppMsgSwitch;
    }

    public void setPushAppMsgSwitch(int pushAppMsgSwitch) {
        this.pushAppMsgSwitch = pushAppMsgSwitch;
    }
}
