package zero.com.lib.tools;

import zero.com.lib.config.MyConfig;
import zero.com.lib.handler.AbstractDeviceHandler;
import zero.com.lib.mqtt.DataMqttClient;
import zero.com.lib.protocel.Protocel;

/**
 * Frame layout, in bytes: header (2), device type (1), version (1), command type (1), MAC length
 * (1), MAC, data length (2, big-endian), data, checksum (1) = sum of all earlier bytes mod 256.
 * For example "F00188019906AABBCCDDEEFF0001BBD0".
 */
public class ProtocelTools {

    /**
     * Handler class named by the type, e.g. "88" gives Handler88; a type without one throws.
     */
    public static AbstractDeviceHandler getDeviceHandler(String deviceType) throws Exception {
        // Needs a public no-argument constructor in the handler package; a type with no class
        // there throws ClassNotFoundException. Each call builds a new handler.
        return (AbstractDeviceHandler) Class.forName(MyConfig.handlerPackName + deviceType).newInstance();
    }

    /**
     * An empty version is replaced by the handler's protocol type.
     */
    public static Protocel deviceToPrtocel(String mac, String deviceType, String ver, String cmdType, String cmdData) throws Exception {
        AbstractDeviceHandler handler = getDeviceHandler(deviceType);
        // Only null or "" counts as empty here, so a blank version such as " " is kept as given.
        return new Protocel(handler.getProtocelHeader(), deviceType, Tools.isNotEmpty(ver) ? ver : handler.getProtocelType(),
                cmdType, mac, cmdData);
    }

    /**
     * Publishes the frame to the device's own topic.
     */
    public static void sendCmd(DataMqttClient client, Protocel protocel) throws Exception {
        String topic = getDeviceHandler(protocel.getDeviceType()).getSubTopic(protocel.getDeviceMac());
        client.publish(topic, protocelToHex(protocel));
    }

    public static String protocelToHex(Protocel protocel) {
        // Lengths count bytes, two hex characters each: MAC "AABBCCDDEEFF" gives "06", and data
        // "BB" gives "0001".
        String frame = protocel.getProtocelHeader() + protocel.getDeviceType() + protocel.getVer() + protocel.getCmdType()
                + String.format("%02X", protocel.getDeviceMac().length() / 2) + protocel.getDeviceMac()
                + String.format("%04X", protocel.getData().length() / 2) + protocel.getData();
        byte[] bytes = StringExtendTools.hexStringToBytes(frame);
        // The checksum covers every byte of the frame built so far, header included.
        return frame + String.format("%02X", checkSum(bytes, bytes.length));
    }

    /**
     * Null when the header, a length or the checksum does not match. Fields come back in upper
     * case.
     */
    public static Protocel parseToProtocel(byte[] bytes) {
        if (bytes == null || bytes.length < 6) {
            return null;
        }
        // Byte 5 holds the MAC length. The shortest frame has 6 fixed bytes, the MAC, 2 length
        // bytes, no data and a checksum, hence 9 + macLen.
        int macLen = bytes[5] & 0xFF;
        if (bytes.length < 9 + macLen) {
            return null;
        }
        // end is the index of the checksum byte, 8 + macLen + data length. With a 6-byte MAC and 1
        // data byte, end is 15 and the frame is 16 bytes.
        int end = 8 + macLen + (((bytes[6 + macLen] & 0xFF) << 8) | (bytes[7 + macLen] & 0xFF));
        // Extra bytes after the checksum reject the frame just as missing ones do.
        if (bytes.length != end + 1 || checkSum(bytes, end) != (bytes[end] & 0xFF)) {
            return null;
        }
        String hex = StringExtendTools.byteToHexString(bytes);
        // The header is checked on the hex text, after the sums, so any frame that passes also
        // starts with F0 01.
        if (!hex.startsWith("F001")) {
            return null;
        }
        // Hex offsets are byte offsets doubled: the MAC starts at byte 6 (character 12) and the
        // data at byte 8 + macLen (character 16 + 2 * macLen).
        return new Protocel(hex.substring(0, 4), hex.substring(4, 6), hex.substring(6, 8), hex.substring(8, 10),
                hex.substring(12, 12 + macLen * 2), hex.substring(16 + macLen * 2, end * 2));
    }

    private static int checkSum(byte[] bytes, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += bytes[i] & 0xFF;
        }
        // Keeping the low eight bits gives the sum mod 256.
        return sum & 0xFF;
    }
}
