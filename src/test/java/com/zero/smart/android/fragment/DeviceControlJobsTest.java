package com.zero.smart.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.activity.DeviceDetailActivity;
import com.zero.smart.android.activity.DeviceWarnRecordActivity;
import com.zero.smart.android.activity.MainActivity;
import com.zero.smart.android.activity.TimerListActivity;
import com.zero.smart.android.utils.DeviceUtils;
import com.zero.smart.android.widget.ColorPickerView;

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

/**
 * Device screens and controls, run against devices that report and take commands over MQTT.
 */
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
            // The map is keyed by type, so each type may appear only once in KINDS; a repeat would
            // overwrite the earlier device.
            macs.put((String) kind[0], a.bind((String) kind[0]));
        }
        MainActivity main = login(a);
        // Every device must be listed before any of the rows is tapped.
        waitForDevices(macs.values().toArray(new String[0]));
        for (Object[] kind : KINDS) {
            String mac = macs.get(kind[0]);
            // Status is hex text, two characters per byte, so byte n starts at character 2n. For
            // example, byte 9 of the colour light covers characters 18 and 19.
            int at = (int) kind[3] * 2;
            clickRow(main, R.id.xrv_my_device, 0, (String) kind[1]);
            DeviceDetailActivity detail = next(DeviceDetailActivity.class);
            // The smoke sensor first raises an alarm, which gives its stop control something to
            // clear back to "Normal".
            if (kind[0].equals("83")) {
                devices().alarm(mac);
                waitFor("the smoke alarm shown", () -> shows(detail, R.id.tv_device_status, "Alarm"));
            }
            click(detail, (int) kind[2]);
            // Both the device's status and the screen must show the change.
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
        // Status byte 4, at characters 8 and 9, goes to "00" when locked.
        waitFor("the lock shown", () -> devices().status(mac).startsWith("00", 8)
                && shows(detail, R.id.fragment_shutter_device_tv_lock, text(R.string.click_unlock))
                && shows(detail, R.id.fragment_shutter_device_iv_open, R.mipmap.ic_open_shutter_disabled));

        // closed (and destroyed, as the system does), the screen is no longer told of the shutter's reports
        click(detail, R.id.rl_back);
        back(main, detail);
        // Waiting for a newer update time ensures at least one report arrives after the screen is
        // destroyed.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
        long seen = DeviceUtils.findDeviceByMac(mac).getCurUpdateTime();
        waitFor("the next report", () -> DeviceUtils.findDeviceByMac(mac).getCurUpdateTime() > seen);
    }

    /** J17: a device online that has not reported its status yet: its screen takes a power tap, its timer still opens. */
    @Test
    public void controlsOfADeviceWithNoStatusYet() {
        Account a = newAccount();
        String mac = a.bind("84");
        MainActivity main = login(a);
        // the socket falls silent and the app holds no status of it, as before its first report
        devices().unplug(mac);
        DeviceUtils.findDeviceByMac(mac).setDeviceData(null);
        clickRow(main, R.id.xrv_my_device, 0, "Socket");
        DeviceDetailActivity detail = next(DeviceDetailActivity.class);
        // The power tap must go through with no status held, and the timer must still open
        // afterwards.
        click(detail, R.id.tv_power);
        click(detail, R.id.tv_timer);
        next(TimerListActivity.class);
    }

    /** J18: the colour light's screen shows it on, in the colour it reports (power is its status byte 9). */
    @Test
    public void colourLightShowsItsPowerAndColour() {
        Account a = newAccount();
        a.bind("81");
        MainActivity main = login(a);
        clickRow(main, R.id.xrv_my_device, 0, "Colour light");
        DeviceDetailActivity detail = next(DeviceDetailActivity.class);
        waitFor("the light on, in its colour", () -> shows(detail, R.id.iv_device_status, R.mipmap.ic_led_light)
                && ((ColorPickerView) detail.findViewById(R.id.color_picker)).getCurColor() == Color.parseColor("#3366CC"));
    }

    /** J19, J21: the children lamp's slider dims the children lamp; the warm/cold lamp's picture follows its brighter level. */
    @Test
    public void lampSlidersReachTheirLampAndItsPicture() {
        Account a = newAccount();
        String mac94 = a.bind("94");
        // The only other device bound here. It is the row tapped as "Warm/cold lamp" below.
        a.bind("95");
        MainActivity main = login(a);
        clickRow(main, R.id.xrv_my_device, 0, "Mother/children lamp");
        DeviceDetailActivity lamps = next(DeviceDetailActivity.class);
        // The children lamp is selected first so that the slider's change goes to it and not to
        // the mother lamp.
        click(lamps, R.id.bt_children);
        slide(lamps, R.id.sb_yellow_light);
        // Characters 8 to 17 are status bytes 4 to 8.
        waitFor("the children lamp's yellow at 90%", () -> devices().status(mac94).substring(8, 18).equals("3232325A32")
                && text(lamps, R.id.tv_yellow_light_value).equals("90%"));

        clickRow(main, R.id.xrv_my_device, 0, "Warm/cold lamp");
        DeviceDetailActivity lamp = next(DeviceDetailActivity.class);
        slide(lamp, R.id.sb_white_light);
        waitFor("the white lamp shown", () -> shows(lamp, R.id.iv_device_status, R.mipmap.ic_white_lamp));
    }

    /** J22: the fan's blades turn at the level it reports, on a screen opened afresh too. */
    @Test
    public void fanBladesTurnAtTheReportedLevel() {
        Account a = newAccount();
        String mac = a.bind("92");
        MainActivity main = login(a);
        clickRow(main, R.id.xrv_my_device, 0, "Fan lamp");
        click(next(DeviceDetailActivity.class), R.id.tv_fan_level_big);
        // Status byte 1 is the fan level, and "03" is high.
        waitFor("the fan on high", () -> DeviceUtils.findDeviceByMac(mac).getDeviceData().startsWith("03", 2));
        clickRow(main, R.id.xrv_my_device, 0, "Fan lamp");
        DeviceDetailActivity again = next(DeviceDetailActivity.class);
        // A screen opened afresh must take the level from the stored status. At high, each frame
        // lasts 24 ms.
        waitFor("the blades at high speed", () -> ((AnimationDrawable) ((ImageView) again.findViewById(R.id.iv_fan_leaf)).getDrawable()).getDuration(0) == 24);
    }

    /** A finger lifted at 90% of the slider's width. */
    private static void slide(Activity activity, int id) {
        // This depends on the slider having been laid out. With width 0, both events land at x 0.
        View slider = activity.findViewById(id);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, slider.getWidth() * 0.9f, slider.getHeight() / 2f, 0);
            slider.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** An offline device's screen shows it offline and its controls send nothing. */
    @Test
    public void offlineDevicesControlsDoNothing() throws Exception {
        Account a = newAccount();
        String mac = a.bind("84");
        // With the device removed, no reports come, so the app has to mark it offline.
        devices().remove(mac);
        List<String> sent = new CopyOnWriteArrayList<>();
        MqttClient spy = new MqttClient("tcp://127.0.0.1:" + standIns.mqttPort(), "spy", new MemoryPersistence());
        spy.connect();
        // Records the command type of every message sent on any device topic.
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
        // Allows a second of real time for any command to reach the spy before it disconnects.
        Thread.sleep(1000);
        spy.disconnect();
        // "03" is the power command's type.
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
        // The alarm is raised after the screen opens, so the screen has to show a live report.
        devices().alarm(mac);
        waitFor("the open door shown", () -> shows(detail, R.id.tv_device_status, "Open"));

        click(detail, R.id.tv_warning_record);
        DeviceWarnRecordActivity records = next(DeviceWarnRecordActivity.class);
        // Newest first: the alarm sits above the earlier "Normal".
        waitFor("the alarm record", () -> texts(records, R.id.xrv_device_warning, R.id.tv_content).equals(Arrays.asList("Alarm", "Normal")));
    }

    /**
     * A String is compared with the view's text. Anything else is taken as a drawable resource id
     * and compared with the resource the image was made from. A null drawable gives false.
     */
    private static boolean shows(Activity activity, int id, Object what) {
        View view = activity.findViewById(id);
        if (what instanceof String) {
            return what.equals(((TextView) view).getText().toString());
        }
        return ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == (int) what;
    }
}
