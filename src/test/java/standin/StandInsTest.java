package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.utils.DeviceUtils;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zero.com.lib.handler.AbstractDeviceHandler;
import zero.com.lib.handler.DealProtocelCallback;
import zero.com.lib.protocel.Protocel;
import zero.com.lib.tools.ProtocelTools;

/**
 * The app against the stand-ins (AppTestBase starts them): an account registered with a code the
 * server issued signs in through the login screen (LoginPresenter), and a device bound to its
 * family answers the app's query commands with status frames that reach the device's handler
 * through the app's MQTT client (DataMqttPushCallback).
 */
public class StandInsTest extends AppTestBase {

    @Test
    public void deviceAnswersQueriesWithStatusFramesThatReachItsHandler() throws Exception {
        Account account = newAccount();
        String mac = account.bind("84");
        login(account);
        Device device = DeviceUtils.findDeviceByMac(mac);
        // Frames arrive on the MQTT client's thread while the test thread reads the list.
        List<Protocel> frames = new CopyOnWriteArrayList<>();
        DealProtocelCallback callback = new DealProtocelCallback() {
            @Override
            public void dealProtocel(Protocel protocel, String tag) {
                frames.add(protocel);
            }

            @Override
            public String getTag() {
                return "StandInsTest";
            }

            @Override
            public void printLog(String log) {
            }
        };
        // The callback is removed in finally so it does not outlive this test.
        AbstractDeviceHandler handler = ProtocelTools.getDeviceHandler(device.getDeviceType());
        handler.addCallback(callback);
        try {
            // Three answers within 4.5 s: the 5 s heartbeat alone gives one at most.
            long start = System.currentTimeMillis();
            for (int i = 0; i < 3; i++) {
                CmdUtils.sendQueryCmd(device);
            }
            waitFor("three status frames", () -> frames.size() >= 3);
            // The time limit is what makes the three frames answers to the queries rather than
            // heartbeats.
            assertTrue(System.currentTimeMillis() - start < 4500);
            for (Protocel p : frames) {
                assertEquals(mac, p.getDeviceMac());
                assertEquals("95", p.getCmdType());
                assertEquals(devices().status(mac), p.getData());
            }
        } finally {
            handler.removeCallback(callback);
        }
    }
}
