/*
 * Returns constants describing device type "95": it connects over MQTT, is network-configured as
 * an ESP8266 Wi-Fi module, uses protocol header "F001" and type "01", sends the HTTP address
 * update, and is queried with command type "95" and data "FF".
 */
package zero.com.lib.handler;

import zero.com.lib.handler.model.ConfigNetTypeEnum;
import zero.com.lib.handler.model.ConnectTypeEnum;

public class Handler95 extends AbstractDeviceHandler {

    @Override
    public String getSubTopic(String deviceId) {
        // Device id "A1" gives "dev/95/A1"; a null id becomes "dev/95/null".
        return "dev/" + getDeviceType() + "/" + deviceId;
    }

    @Override
    public ConnectTypeEnum getConnectType() {
        return ConnectTypeEnum.MQTT;
    }

    @Override
    public ConfigNetTypeEnum getConfigNetType() {
        return ConfigNetTypeEnum.WIFI_ESP8266;
    }

    @Override
    public String getDeviceType() {
        return "95";
    }

    @Override
    public String getProtocelHeader() {
        return "F001";
    }

    @Override
    public String getProtocelType() {
        return "01";
    }

    @Override
    public boolean isUpdHttpAddressSend() {
        return true;
    }

    @Override
    public String returnQueryCmdData() {
        return "FF";
    }

    @Override
    public String returnQueryCmdType() {
        return "95";
    }

}
