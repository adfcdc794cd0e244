package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.trello.rxlifecycle.LifecycleProvider;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.presenter.DeviceMatchBindPresenter;
import com.zero.smart.android.presenter.FamilyManagerPresenter;
import com.zero.smart.android.presenter.LoginPresenter;
import com.zero.smart.android.presenter.RegisterPresenter;
import com.zero.smart.android.presenter.SendSMSPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.utils.FamilyUtils;
import com.zero.smart.android.view.IDeviceMatchBindView;
import com.zero.smart.android.view.IFamilyManagerView;
import com.zero.smart.android.view.ILoginView;
import com.zero.smart.android.view.IRegisterView;
import com.zero.smart.android.view.ISendSMSView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import zero.com.lib.handler.AbstractDeviceHandler;
import zero.com.lib.handler.DealProtocelCallback;
import zero.com.lib.mqtt.DataMqttClient;
import zero.com.lib.protocel.Protocel;
import zero.com.lib.tools.ProtocelTools;

/**
 * The app against the stand-ins: register and sign in through its presenters, then a device
 * bound to the family answers the app's query commands with status frames that reach the
 * device's handler through the app's MQTT client.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest {

    private static final String PHONE = "13800000001";
    private static final String MAC = "A1B2C3D4E5F6";

    private static StandIns standIns;

    private final Map<String, Object> seen = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(0, 0);
        System.setProperty("zero.server", standIns.serverUrl());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
        System.clearProperty("zero.server");
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (T v; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if ((v = value.call()) != null) {
                return v;
            }
        }
        throw new AssertionError("nothing arrived");
    }

    private <T> T await(String key) throws Exception {
        return await(() -> (T) seen.remove(key));
    }

    @Test
    public void memberRegistersAndSignsInAndDeviceAnswersQueriesThroughItsHandler() throws Exception {
        new SendSMSPresenter(new Views()).sendSMS(PHONE);
        String code = await(() -> standIns.server().lastCode(PHONE));
        new RegisterPresenter(new Views()).register(PHONE, code, "secret", 1);
        await("registered");

        LoginPresenter login = new LoginPresenter(new Views());
        login.login(PHONE, "wrong", 1);
        assertEquals("Wrong password", await("loginFailed"));
        login.login(PHONE, "secret", 1);
        Member member = await("loggedIn");
        AccountManager.getInstance().setMember(member);
        new FamilyManagerPresenter().getFamilyList(new Views());
        FamilyUtils.handleFamilyList(this.<List<Family>>await("families"));

        standIns.server().expectDevice(MAC, "84");
        new DeviceMatchBindPresenter(new Views()).bindDevice(MAC);
        Device device = await("bound");

        DataMqttClient client = new DataMqttClient(member.getCurFamilyMqttAddress(), member.getCurFamilySubTopic());
        client.reconnect();
        ZeroApplication.getInstance().setMqttClient(client);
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
        AbstractDeviceHandler handler = ProtocelTools.getDeviceHandler(device.getDeviceType());
        handler.addCallback(callback);
        try {
            // Three answers within two seconds: the 5 s heartbeat alone cannot give them.
            long start = System.currentTimeMillis();
            for (int i = 0; i < 3; i++) {
                CmdUtils.sendQueryCmd(device);
            }
            await(() -> frames.size() >= 3 ? frames : null);
            assertTrue(System.currentTimeMillis() - start < 2000);
            for (Protocel p : frames) {
                assertEquals(MAC, p.getDeviceMac());
                assertEquals("95", p.getCmdType());
                assertEquals(standIns.devices().status(MAC), p.getData());
            }
        } finally {
            handler.removeCallback(callback);
            client.stopReconnect();
        }
    }

    /** Failures other than the expected wrong password end the test with their summary. */
    private class Views implements ISendSMSView, IRegisterView, ILoginView, IFamilyManagerView, IDeviceMatchBindView {
        @Override
        public LifecycleProvider getLifecycleProvider() {
            return null;
        }

        @Override
        public void sendSMSFailed(String errorCode, String errorMsg) {
            throw new AssertionError(errorMsg);
        }

        @Override
        public void registerSuccess(Member member) {
            seen.put("registered", member);
        }

        @Override
        public void registerFailed(String errorCode, String errorMsg) {
            throw new AssertionError(errorMsg);
        }

        @Override
        public void loginSuccess(Member res) {
            seen.put("loggedIn", res);
        }

        @Override
        public void loingFailed(String errorCode, String errorMsg) {
            seen.put("loginFailed", errorMsg);
        }

        @Override
        public void getFamilyListSuccess(List<Family> list) {
            seen.put("families", list);
        }

        @Override
        public void getFamilyListListFailed(String errorCode, String errorMsg) {
            throw new AssertionError(errorMsg);
        }

        @Override
        public void getRoomListSuccess(List<Room> roomList, List<Family> familyList) {
        }

        @Override
        public void getRoomListFailed(String errorCode, String errorMsg) {
        }

        @Override
        public void switchFamilyRoomListSuccess(List<Room> roomList, Family family) {
        }

        @Override
        public void switchFamilyRoomListFailed(String errorCode, String errorMsg) {
        }

        @Override
        public void deviceBindSuccess(Device device) {
            seen.put("bound", device);
        }

        @Override
        public void deviceBindFailed(String errorCode, String errorMsg) {
            throw new AssertionError(errorMsg);
        }
    }
}
