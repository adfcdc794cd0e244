/*
 * Tests the home screen inside MainActivity: accounts, families, rooms and bound devices are set
 * up through server API calls, then the room tabs, device rows and header are read with texts and
 * driven with clickRow. Device answers arrive over the network, so checks poll with waitFor. Two
 * tests change global state, the default time zone and the server's latest app version, and both
 * restore it in a finally block so later tests start from the usual values.
 */
package com.zero.smart.android.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.activity.MainActivity;
import com.zero.smart.android.dialog.UpdateDialog;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.AppLanguageUtils;
import com.zero.smart.android.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import zero.com.lib.mqtt.DataMqttClient;

public class HomeJobsTest extends AppTestBase {

    /** J08, J09: home shows the family, its room tabs and devices; a room tab shows that room's only. */
    @Test
    public void homeLoadsFamilyRoomsDevicesAndFiltersByRoom() {
        Account a = newAccount();
        // The new room's id comes from data.id in the reply and is used to move the socket into
        // the Kitchen, while the light stays out of every room.
        String roomId = a.call("apiFamilyAddRoom", "{\"familyId\":\"" + a.familyId + "\",\"roomName\":\"Kitchen\"}")
                .getAsJsonObject("data").get("id").getAsString();
        String light = a.bind("82");
        String socket = a.bind("84");
        a.call("apiDeviceUpdateRoomId", "{\"deviceMac\":\"" + socket + "\",\"roomId\":\"" + roomId + "\"}");

        MainActivity main = login(a);
        // The lists are read only after both devices have arrived, or the rows could still be
        // missing.
        waitForDevices(light, socket);
        assertEquals("My home", ((TextView) main.findViewById(R.id.tv_switch_family_list)).getText().toString());
        // The "My devices" tab comes first, followed by the family's rooms.
        assertEquals(Arrays.asList("My devices", "Kitchen"), texts(main, R.id.xrv_room_name_list, R.id.tv_room_name));
        assertEquals(Arrays.asList("Light", "Socket"), texts(main, R.id.xrv_my_device, R.id.tv_name));

        clickRow(main, R.id.xrv_room_name_list, 0, "Kitchen");
        // With the Kitchen tab chosen, only the device moved into that room is left.
        assertEquals(Arrays.asList("Socket"), texts(main, R.id.xrv_my_device, R.id.tv_name));
    }

    /**
     * J10: the header's family list switches home, from a room tab, to the other family, its rooms
     * and its live devices; a pull then refreshes all its devices.
     */
    @Test
    public void switchingFamilyShowsItsRoomsAndDevices() {
        Account a = newAccount();
        // The home family gets a room so that the switch below starts from a room tab rather than
        // the default one.
        a.call("apiFamilyAddRoom", "{\"familyId\":\"" + a.familyId + "\",\"roomName\":\"Kitchen\"}");
        String office = a.call("apiFamilyAdd", "{\"familyName\":\"Office\",\"roomNames\":\"Desk\"}")
                .getAsJsonObject("data").get("id").getAsString();
        String light = a.bind("82");
        // The heater's address is fixed and announced to the server as kind 90 before binding, and
        // the bind passes the office's family id so the heater belongs to Office only.
        String heater = "0000000000A1";
        server().expectDevice(heater, "90");
        a.call("apiDeviceBind", "{\"deviceMac\":\"" + heater + "\",\"familyId\":\"" + office + "\"}");

        MainActivity main = login(a);
        waitForDevices(light);
        clickRow(main, R.id.xrv_room_name_list, 0, "Kitchen");
        click(main, R.id.tv_switch_family_list);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> rows = new ArrayList<>();
        // The popup rows are found by their text; the click goes to the text view's parent, the
        // whole row.
        popup.getContentView().findViewsWithText(rows, "Office", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();

        waitForDevices(heater);
        assertEquals("Office", ((TextView) main.findViewById(R.id.tv_switch_family_list)).getText().toString());
        assertEquals(Arrays.asList("My devices", "Desk"), texts(main, R.id.xrv_room_name_list, R.id.tv_room_name));
        // Picking a family also dismisses the popup.
        assertFalse(popup.isShowing());
        // the heater's answers come on the office's topic
        waitFor("the heater on", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("On")));
        clickRow(main, R.id.xrv_my_device, R.id.iv_switch, "Heater");
        waitFor("the heater off", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("Off")));
        ((XRecyclerView) main.findViewById(R.id.xrv_my_device)).refresh();
        assertEquals(Arrays.asList("Heater"), texts(main, R.id.xrv_my_device, R.id.tv_name));
    }

    /** J08: the colour light and the fan lamp are listed on as they report; before any report, off. */
    @Test
    public void devicesWithNoStatusYetAreListedAsOff() {
        Account a = newAccount();
        String light = a.bind("81");
        String fan = a.bind("93");
        MainActivity main = login(a);
        waitFor("both on", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("On", "On")));
        devices().unplug(light);
        devices().unplug(fan);
        // Waits one second after unplugging so reports already on their way arrive before the
        // status is cleared; a late report would otherwise fill it in again.
        long quiet = System.currentTimeMillis() + 1000;
        waitFor("the reports already sent", () -> System.currentTimeMillis() > quiet);
        // silent, and the app holds no status of them, as before their first report
        DeviceUtils.findDeviceByMac(light).setDeviceData(null);
        DeviceUtils.findDeviceByMac(fan).setDeviceData(null);
        // The light's current Device object is kept so that the wait below can tell when the
        // refresh has replaced it with a newly loaded one.
        Device held = DeviceUtils.findDeviceByMac(light);
        ((XRecyclerView) main.findViewById(R.id.xrv_my_device)).refresh();
        waitFor("the list refreshed", () -> DeviceUtils.findDeviceByMac(light) != held);
        // With no status data held, both kinds are listed as Off.
        assertEquals(Arrays.asList("Off", "Off"), texts(main, R.id.xrv_my_device, R.id.tv_online));
    }

    /** J13: the row's switch turns the socket off; the row then shows the device's answer. */
    @Test
    public void quickSwitchFromTheListTurnsTheDeviceOff() {
        Account a = newAccount();
        String socket = a.bind("84");
        MainActivity main = login(a);
        waitForDevices(socket);
        waitFor("the socket on", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("On")));

        clickRow(main, R.id.xrv_my_device, R.id.iv_switch, "Socket");
        waitFor("the socket off", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("Off")));
        // Characters 2 to 3 of the status hex are its second byte, the socket's power, here "00".
        assertEquals("00", devices().status(socket).substring(2, 4));
    }

    /**
     * J11: with the saved language zh, the header shows the server's weather for the account's
     * time zone (here one where it is 9 o'clock) and the morning greeting.
     */
    @Test
    public void chineseHomeShowsWeatherAndGreeting() {
        TimeZone zone = TimeZone.getDefault();
        // Finds the whole-hour offset, from -12 to +11, at which local time is in the 9 o'clock
        // hour; for example at 14:00 UTC, floorMod(9 - 14 + 12, 24) - 12 = -5, giving GMT-05:00.
        int offset = Math.floorMod(9 - LocalTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        try {
            Account a = newAccount();
            // The language is saved before login so home is built with the zh resources.
            AppLanguageUtils.changeAppLanguage(RuntimeEnvironment.getApplication(), "zh");
            MainActivity main = login(a);
            waitFor("the weather", () -> !text(main, R.id.tv_city).isEmpty());
            // The same weather is queried from the server directly to compare field by field.
            JsonObject weather = a.call("apiWeatherQuery", "{}").getAsJsonObject("data");
            // The app shows ℃ from the server as °.
            assertEquals(weather.get("temperature").getAsString().replace("℃", "°"), text(main, R.id.tv_temperature));
            assertEquals(weather.get("city").getAsString(), text(main, R.id.tv_city));
            assertEquals(weather.get("weather").getAsString(), text(main, R.id.tv_weather));
            assertEquals(main.getString(R.string.good_morning), text(main, R.id.tv_greetings));
        } finally {
            // The default time zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /** J12: a newer version on the server brings up the update prompt; confirming downloads it to the cache. */
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // The version is raised before login so the app's startup check finds an update; it goes
        // back to 1 in the finally block.
        server().setLatestAppVersion(2);
        try {
            Account a = newAccount();
            login(a);
            waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals(text(R.string.is_app_upgrade), ((TextView) prompt.findViewById(R.id.tv_tip)).getText().toString());
            prompt.findViewById(R.id.tv_confirm).performClick();

            // Asks for the same download address the app received, sending version 1.
            String url = a.call("apiAppVersionCheck", "{\"version\":1,\"appType\":1,\"appName\":\"zero\"}")
                    .getAsJsonObject("data").get("url").getAsString();
            byte[] served;
            try (InputStream in = new URL(url).openStream()) {
                served = in.readAllBytes();
            }
            // The app is expected to save under the URL's last path segment; for
            // ".../app/zero.apk" that is "zero.apk" in the cache path.
            File apk = new File(ZeroApplication.getInstance().getCachePath(), url.substring(url.lastIndexOf('/') + 1));
            // Polls until the file reaches the served size, then compares every byte.
            waitFor("the download", () -> apk.length() == served.length);
            assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        } finally {
            server().setLatestAppVersion(1);
        }
    }
}
