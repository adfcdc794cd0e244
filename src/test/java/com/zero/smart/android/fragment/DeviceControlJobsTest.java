package com.zero.smart.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.activity.DeviceDetailActivity;
import com.zero.smart.android.activity.DeviceWarnRecordActivity;
import com.zero.smart.android.activity.MainActivity;
import com.zero.smart.android.utils.DeviceUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import zero.com.lib.tools.ProtocelTools;

public class DeviceControlJobsTest extends AppTestBase {

    /**
     * J15–J24, one kind a row: type, its name on home, the control tapped on its screen, the status
     * byte the device changes and to what, and the view showing the answer (its text or image).
     */
    private static final Object[][] KINDS = {
            {"70", "Curtain", R.id.fragment_shutter_device_iv_close, 1, "00", R.id.tv_device_status, "Current status: Closed"},
            {"83", "Smoke sensor", R.id.tv_stop, 0, "00", R.id.tv_device_status, "Normal"},
            {"84", "Socket", R.id.tv_power, 1, "00", R.id.iv_device_status, R.mipmap.ic_socket_close_bg},
            {"81", "Colour light", R.id.tv_power, 9, "00", R.id.iv_device_status, R.mipmap.ic_led_light_closed_bg},
            {"85", "Warm/cold lamp", R.id.tv_power, 1, "00", R.id.iv_device_status, R.mipmap.ic_yellow_white_lamp_closed},
            {"88", "Two-channel light", R.id.iv_device1_status, 1, "00", R.id.iv_device1_status, R.mipmap.led_double_light_lamp_off},
            {"94", "Mother/children lamp", R.id.iv_device_status, 1, "00", R.id.iv_device_status, R.mipmap.ic_lamp_off},
            {"92", "Fan lamp", R.id.tv_fan_light, 2, "00", R.id.iv_fan_disk, R.mipmap.fan_disk_black},
            {"90", "Heater", R.id.fragment_heater_device_iv_increase_degree, 3, "1B", R.id.fragment_heater_device_tv_set_temperature, "Set: 27°"},
            {"91", "Humidifier", R.id.fragment_humidifier_device_iv_on_icon, 1, "00", R.id.fragment_humidifier_device_iv_on_icon, R.mipmap.humidifier_off},
    };

    /** J14–J24: from its home row each kind's screen opens; its control reaches the device and the screen shows the answer. */
    @Test
    public void eachKindsControlSendsItsCommandAndShowsTheAnswer() {
        Account a = newAccount();
        Map<String, String> macs = new HashMap<>();
        for (Object[] kind : KINDS) {
            macs.put((String) kind[0], a.bind((String) kind[0]));
        }
        MainActivity main = login(a);
        waitForDevices(macs.values().toArray(new String[0]));
        for (Object[] kind : KINDS) {
            String mac = macs.get(kind[0]);
            int at = (int) kind[3] * 2;
            clickRow(main, R.id.xrv_my_device, 0, (String) kind[1]);
            DeviceDetailActivity detail = next(DeviceDetailActivity.class);
            if (kind[0].equals("83")) {
                devices().alarm(mac);
                waitFor("the smoke alarm shown", () -> shows(detail, R.id.tv_device_status, "Alarm"));
            }
            click(detail, (int) kind[2]);
            waitFor(kind[1] + "'s answer", () -> devices().status(mac).substring(at, at + 2).equals(kind[4])
                    && shows(detail, (int) kind[5], kind[6]));
        }
    }

    /** J15: the shutter locked from its screen shows "Tap to unlock" and greyed controls. */
    @Test
    public void lockedShutterShowsLocked() {
        Account a = newAccount();
        String mac = a.bind("70");
        MainActivity main = login(a);
        clickRow(main, R.id.xrv_my_device, 0, "Curtain");
        DeviceDetailActivity detail = next(DeviceDetailActivity.class);
        click(detail, R.id.fragment_shutter_device_tv_lock);
        waitFor("the lock shown", () -> devices().status(mac).startsWith("00", 8)
                && shows(detail, R.id.fragment_shutter_device_tv_lock, text(R.string.click_unlock))
                && shows(detail, R.id.fragment_shutter_device_iv_open, R.mipmap.ic_open_shutter_disabled));
    }

    /** An offline device's screen shows it offline and its controls send nothing. */
    @Test
    public void offlineDevicesControlsDoNothing() throws Exception {
        Account a = newAccount();
        String mac = a.bind("84");
        devices().remove(mac);
        List<String> sent = new CopyOnWriteArrayList<>();
        MqttClient spy = new MqttClient("tcp://127.0.0.1:" + standIns.mqttPort(), "spy", new MemoryPersistence());
        spy.connect();
        spy.subscribe("dev/#", (topic, message) -> sent.add(ProtocelTools.parseToProtocel(message.getPayload()).getCmdType()));
        MainActivity main = login(a);
        waitFor("the socket listed", () -> DeviceUtils.findDeviceByMac(mac) != null);
        // no report for 3 heartbeats (15 s), then home's offline check (every 5 s of the looper's clock)
        Thread.sleep(15000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the socket offline", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("Offline")));

        clickRow(main, R.id.xrv_my_device, 0, "Socket");
        DeviceDetailActivity detail = next(DeviceDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_off_line).getVisibility());
        click(detail, R.id.tv_power);
        Thread.sleep(1000);
        spy.disconnect();
        assertFalse("a power command went out", sent.contains("03"));
    }

    /** J16, J42: the door opening shows as an alarm on the sensor's screen and heads its warning records. */
    @Test
    public void alarmShowsOnTheSensorAndInItsWarningRecords() {
        Account a = newAccount();
        String mac = a.bind("79");
        MainActivity main = login(a);
        waitForDevices(mac);
        waitFor("the sensor on home", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("Normal")));
        clickRow(main, R.id.xrv_my_device, 0, "Door sensor");
        DeviceDetailActivity detail = next(DeviceDetailActivity.class);
        devices().alarm(mac);
        waitFor("the open door shown", () -> shows(detail, R.id.tv_device_status, "Open"));

        click(detail, R.id.tv_warning_record);
        DeviceWarnRecordActivity records = next(DeviceWarnRecordActivity.class);
        waitFor("the alarm record", () -> texts(records, R.id.xrv_device_warning, R.id.tv_content).equals(Arrays.asList("Alarm", "Normal")));
    }

    private static boolean shows(Activity activity, int id, Object what) {
        View view = activity.findViewById(id);
        if (what instanceof String) {
            return what.equals(((TextView) view).getText().toString());
        }
        return ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == (int) what;
    }
}
