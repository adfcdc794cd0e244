/*
 * Checks ProtocelTools against one sample frame. Parsing the frame must yield the device type,
 * version, command type, MAC and data that the test asserts. Building a Protocel from those same
 * five values and turning it into hex must reproduce the frame exactly. Frames that have a changed
 * final byte or have been cut short must parse to null. Type "88" must map to Handler88, and an
 * unlisted type must be reported as ClassNotFoundException.
 */
package zero.com.lib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import zero.com.lib.handler.Handler88;
import zero.com.lib.protocel.Protocel;

public class ProtocelToolsTest {

    // The frame DataMqttClient.main publishes.
    private static final String SAMPLE = "F00188019906AABBCCDDEEFF0001BBd0";

    @Test
    public void sampleFrameParsesToItsFieldsAndIsBuiltBackFromThem() throws Exception {
        Protocel p = ProtocelTools.parseToProtocel(StringExtendTools.hexStringToBytes(SAMPLE));
        assertEquals("88", p.getDeviceType());
        assertEquals("01", p.getVer());
        assertEquals("99", p.getCmdType());
        assertEquals("AABBCCDDEEFF", p.getDeviceMac());
        assertEquals("BB", p.getData());

        Protocel built = ProtocelTools.deviceToPrtocel("AABBCCDDEEFF", "88", "01", "99", "BB");
        // SAMPLE ends in a lowercase "d0", so it is upper-cased before comparing. protocelToHex is
        // expected to produce upper-case hex.
        assertEquals(SAMPLE.toUpperCase(), ProtocelTools.protocelToHex(built));
    }

    @Test
    public void frameWithWrongSumOrCutShortIsNotParsed() {
        byte[] frame = StringExtendTools.hexStringToBytes(SAMPLE);
        byte[] badSum = frame.clone();
        // Only the final byte changes, so every field before it still reads the same. The null
        // result must come from that last byte alone.
        badSum[badSum.length - 1]++;
        assertNull(ProtocelTools.parseToProtocel(badSum));
        // SAMPLE is 32 hex digits, which is 16 bytes. These lines pass 15 bytes and then 8 bytes,
        // and each must give null rather than a partly filled Protocel.
        assertNull(ProtocelTools.parseToProtocel(Arrays.copyOf(frame, frame.length - 1)));
        assertNull(ProtocelTools.parseToProtocel(Arrays.copyOf(frame, 8)));
    }

    @Test
    public void handlerIsFoundByTypeAndAnUnknownTypeFails() throws Exception {
        assertTrue(ProtocelTools.getDeviceHandler("88") instanceof Handler88);
        try {
            // fail() is reached only if the lookup returns normally for this type instead of
            // throwing ClassNotFoundException.
            ProtocelTools.getDeviceHandler("104");
            fail();
        } catch (ClassNotFoundException expected) {
        }
    }
}
