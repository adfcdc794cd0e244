/*
 * Names the four connection kinds a handler can return from getConnectType.
 */
package zero.com.lib.handler.model;

public enum ConnectTypeEnum {

    MQTT,
    ALARM,
    BLUETOOTH,
    MQTT_ALARM;

}
