package zero.com.lib.tools;

/**
 * Hex text to bytes and back, two characters a byte.
 */
public class StringExtendTools {

    /**
     * Upper or lower case; a character that is not hex throws NumberFormatException.
     */
    public static byte[] hexStringToBytes(String hex) {
        // An odd-length string drops its last character.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper case, e.g. 0xAA 0x0B gives "AA0B".
     */
    public static String byteToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking stops a negative byte from sign-extending, so (byte) 0xAA prints "AA".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
