/*
 * Reports fixed settings for device type "80": Wi-Fi network configuration, protocol header "F001"
 * and type "01", isUpdHttpAddressSend false, and a query command of type "95" with data "FF".
 * These match Handler79 apart from the type string.
 */
package zero.com.lib.handler;

import zero.com.lib.handler.model.ConfigNetTypeEnum;
import zero.com.lib.handler.model.ConnectTypeEnum;

/**
 * Handler for device type "80": uses the ALARM connection type instead of plain MQTT.
 */
public class Handler80 extends AbstractDeviceHandler {

    @Override
    public String getDeviceType() {
        return "80";
    }

    @Override
    public ConnectTypeEnum getConnectType() {
        return ConnectTypeEnum.ALARM;
    }

    @Override
    public ConfigNetTypeEnum getConfigNetType() {
        return ConfigNetTypeEnum.WIFI_ESP8266;
    }

    @Override
    public String getProtocelHeader() {
        return "F001";
    }

    @Override
    public String getProtocelType() {
        return "01";
    }

    /**
     * Derives the topic from getDeviceType, so id "abc" yields "dev/80/abc".
     */
    @Override
    public String getSubTopic(String id) {
        return "dev/" + getDeviceType() + "/" + id;
    }

    @Override
    public boolean isUpdHttpAddressSend() {
        return false;
    }

    @Override
    public String returnQueryCmdType() {
        return "95";
    }

    @Override
    public String returnQueryCmdData() {
        return "FF";
    }
}
