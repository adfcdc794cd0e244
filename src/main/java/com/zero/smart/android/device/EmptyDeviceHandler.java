/*
 * Provides a device handler that describes no device. Every String and enum method returns null,
 * and isUpdHttpAddressSend returns false. Any caller that receives this handler must be ready for
 * a null type, protocol, header, query command, connection type and subscription topic.
 */
package com.zero.smart.android.device;

import zero.com.lib.handler.AbstractDeviceHandler;
import zero.com.lib.handler.model.ConfigNetTypeEnum;
import zero.com.lib.handler.model.ConnectTypeEnum;

public class EmptyDeviceHandler extends AbstractDeviceHandler {
    @Override
    public String getDeviceType() {
        return null;
    }

    @Override
    public String getProtocelType() {
        return null;
    }

    @Override
    public String returnQueryCmdData() {
        return null;
    }

    @Override
    public String returnQueryCmdType() {
        return null;
    }

    @Override
    public String getProtocelHeader() {
        return null;
    }

    @Override
    public ConfigNetTypeEnum getConfigNetType() {
        return null;
    }

    @Override
    public boolean isUpdHttpAddressSend() {
        return false;
    }

    @Override
    public ConnectTypeEnum getConnectType() {
        return null;
    }

    /**
     * Ignores deviceTopic completely and returns null for any input, including null.
     */
    @Override
    public String getSubTopic(String deviceTopic) {
        return null;
    }
}
