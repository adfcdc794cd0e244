/*
 * Names the two Wi-Fi module variants a handler reports for network setup.
 */
package zero.com.lib.handler.model;

public enum ConfigNetTypeEnum {

    WIFI_ESP8266,
    WIFI_ESP8285;

}
