/*
 * Holds a family's id, name, MQTT address and subscription topic; only the name can be changed
 * after loading.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class Family extends BaseEntity //家庭
{
    private String id;//家庭id
    private String familyName;//家庭名称
    private String mqttAddress;//mqtt地址 host:port[:user:pass]
    private String familySubTopic;//家庭订阅主题

    @Override
    public String[] uniqueKey() {
        // An empty array: this entity names no unique key fields.
        return new String[0];
    }

    public String getId() {
        return id;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getMqttAddress() {
        return mqttAddress;
    }

    public String getFamilySubTopic() {
        return familySubTopic;
    }
}
