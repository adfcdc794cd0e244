package zero.com.lib.protocel;

/**
 * One frame; every field is hex text, two characters a byte. The device type and command type are
 * one byte each, so type "88" is the byte 0x88.
 */
public class Protocel {

    //协议头
    private String protocelHeader;

    //设备类型
    private String deviceType;

    //版本
    private String ver;

    //指令类型
    private String cmdType;

    //设备 MAC
    private String deviceMac;

    //指令数据
    private String data;

    /**
     * Values are stored as given, with no check on length or hex digits. Each byte must come as
     * two hex characters, for example the device type byte 0x88 as "88".
     */
    public Protocel(String protocelHeader, String deviceType, String ver, String cmdType, String deviceMac, String data) {
        this.protocelHeader = protocelHeader;
        this.deviceType = deviceType;
        this.ver = ver;
        this.cmdType = cmdType;
        this.deviceMac = deviceMac;
        this.data = data;
    }

    public String getProtocelHeader() {
        return protocelHeader;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getVer() {
        return ver;
    }

    public String getCmdType() {
        return cmdType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getData() {
        return data;
    }
}
