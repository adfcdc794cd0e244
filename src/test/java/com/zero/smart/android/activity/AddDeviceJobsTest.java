/*
 * Drives the device-adding flows end to end against the server returned by server(), through
 * AppTestBase helpers. The flows are Wi-Fi pairing from home, the hotspot network check, choosing
 * a room, binding by typed device code or camera QR code, a refused camera permission, a missing
 * camera and a bind the server refuses. Most tests create a fresh account and log in, then step
 * through screens by tapping views. Each then checks both what the screens show and what the
 * server lists for the account's family. Phone Wi-Fi and connectivity state are faked through
 * Robolectric shadows, set by scan and join before the screens read them.
 */
package com.zero.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import standin.HotspotDevice;
import standin.PairingDevice;

/**
 * Adding devices: by Wi-Fi pairing, by QR code and by device code, setting the room, a refused bind.
 */
public class AddDeviceJobsTest extends AppTestBase {

    /**
     * The phone's current Wi-Fi is set before the flow starts so that the matching screen can show
     * its name. The PairingDevice sits in try-with-resources, so it is closed when the block ends.
     * Inside the block the test checks the network name and password the device reports receiving.
     */
    @Test
    public void pairingByWifiBindsANewDeviceThatShowsOnHome() throws Exception {
        Account account = newAccount();
        MainActivity main = login(account);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home net");
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:ff");
        // Only WifiManager's connection info is set here, not the active ConnectivityManager
        // network that join also sets.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        String mac = newMac();
        try (PairingDevice device = new PairingDevice("84", mac, server())) {
            click(main, R.id.iv_add);
            DeviceTypeSelectActivity types = next(DeviceTypeSelectActivity.class);
            clickText(types, "Smart socket");
            DeviceMatchingActivity matching = next(DeviceMatchingActivity.class);
            assertEquals("Current Wi-Fi: Home net", text(matching, R.id.tv_cur_wifi));
            // The password holds a non-ASCII letter. The device must later report exactly this
            // string.
            type(matching, R.id.et_wifi_pwd, "wifi pässword");
            click(matching, R.id.tv_confirm);
            click(matching, R.id.tv_confirm_twinkle);
            // The status view exists only once pairing has ended, so the test polls for it instead
            // of asserting at once.
            waitFor("the pairing result", () -> matching.findViewById(R.id.tv_match_status) != null);
            assertEquals("Device added", text(matching, R.id.tv_match_status));
            assertEquals("Home net", device.ssid());
            assertEquals("wifi pässword", device.password());
        }
        // Checked after the try block, once the device is closed: the server must list the new MAC
        // in the account's family.
        assertNotNull(serverDevice(account, mac));
        // Home fills its device list asynchronously, so the test polls the list until a shown
        // "Socket" text appears.
        waitFor("the socket on home", () -> find(main.findViewById(R.id.xrv_my_device), "Socket") != null);
    }

    @Test
    public void theHotspotCheckBindsADeviceInHotspotMode() throws Exception {
        Account account = newAccount();
        login(account);
        // The phone starts on the home network, which is the network the check is told about
        // through its extras.
        join("Home net");
        String mac = newMac();
        try (HotspotDevice device = new HotspotDevice("84", mac, server())) {
            // The scan lists both the home network and the device's hotspot, so the check has a
            // hotspot to find.
            scan("Home net", device.hotspot());
            // As the third pairing step opens it for modules other than ESP8266.
            NetworkCheckActivity check = open(new Intent(RuntimeEnvironment.getApplication(), NetworkCheckActivity.class)
                    .putExtra("wifiName", "Home net").putExtra("wifiPsw", "wifi pässword"));
            // Polls until the check has enabled some network, then join makes the phone actually
            // be on the hotspot.
            waitFor("the phone to join the hotspot", () -> wifi().getLastEnabledNetwork() != null);
            join(device.hotspot());
            // The id of the network the check enabled is kept so the test can wait for that same
            // network to be disabled.
            int hotspot = wifi().getLastEnabledNetwork().first;
            waitFor("the phone to leave the hotspot", () -> !wifi().isNetworkEnabled(hotspot));
            // Rejoining the home network lets the check reach the server to bind. The check
            // finishing is taken as the bind being done.
            join("Home net");
            waitFor("the bind", check::isFinishing);
            assertEquals("Home net", device.ssid());
            assertEquals("wifi pässword", device.password());
        }
        // After the try block closes the device, the result screen must say the device is bound
        // and the server must list it.
        DeviceBindResultActivity result = next(DeviceBindResultActivity.class);
        assertEquals("Device bound", text(result, R.id.tv_match_status));
        assertNotNull(serverDevice(account, mac));
    }

    @Test
    public void withoutAHotspotTheCheckSaysSoAfter20Seconds() {
        // Only the home network is in the scan, so no hotspot can be found.
        scan("Home net");
        long start = System.currentTimeMillis();
        open(new Intent(RuntimeEnvironment.getApplication(), NetworkCheckActivity.class)
                .putExtra("wifiName", "Home net").putExtra("wifiPsw", "wifi pässword"));
        // The check times its 20 s on the wall clock, so the test lets that much real time pass.
        waitFor("the no-hotspot toast", 25000, () -> lastToast() != null);
        // The toast text is compared exactly as the screen shows it.
        assertEquals("搜索不到设备热点，请到手机wifi设置界面查看是否扫描到设备wifi", lastToast());
        // At least 20000 ms of wall-clock time must have passed, so a toast that came early fails
        // the test.
        assertTrue(System.currentTimeMillis() - start >= 20000);
    }

    @Test
    public void settingTheRoomMovesTheDeviceToThatRoomsTab() {
        Account account = newAccount();
        // Both rooms are created on the server before login, so the app loads them with the
        // account.
        account.call("apiFamilyAddRoom", "{\"familyId\":\"" + account.familyId + "\",\"roomName\":\"Kitchen\"}");
        account.call("apiFamilyAddRoom", "{\"familyId\":\"" + account.familyId + "\",\"roomName\":\"Bedroom\"}");
        String mac = account.bind("84");
        MainActivity main = login(account);
        // The room screen is opened only after both rooms have reached AccountManager. The room
        // rows and the home tabs are taken from what the app has loaded.
        waitFor("the rooms", () -> AccountManager.getInstance().getCurRoomList() != null
                && AccountManager.getInstance().getCurRoomList().size() == 2);
        // As the bind result's "Set room" opens it.
        SetRoomActivity setRoom = open(new Intent(main, SetRoomActivity.class)
                .putExtra("INTENT_DEVICE_ID", DeviceUtils.findDeviceByMac(mac).getId())
                .putExtra("INTENT_TITLE", "Set room"));
        ((View) find(setRoom.findViewById(R.id.rv_set_room), "Bedroom").getParent()).findViewById(R.id.iv_is_selected).performClick();
        // The title bar's operation view saves the choice, and the screen finishing is taken as
        // the room being saved.
        click(setRoom, R.id.rl_operation);
        waitFor("the room saved", setRoom::isFinishing);
        clickText(main, "Bedroom");
        waitFor("the socket in the bedroom", () -> find(main.findViewById(R.id.xrv_my_device), "Socket") != null);
        // Switching to the Kitchen tab must hide the socket, which shows the device moved rather
        // than being listed in both rooms.
        clickText(main, "Kitchen");
        waitFor("the kitchen without it", () -> find(main.findViewById(R.id.xrv_my_device), "Socket") == null);
        // The server's roomId for the device must match the Bedroom id looked up by name.
        assertEquals(roomId(account, "Bedroom"), serverDevice(account, mac).get("roomId").getAsString());
    }

    @Test
    public void aDeviceCodeBindsADevice() {
        Account account = newAccount();
        login(account);
        String mac = newMac();
        // The MAC is registered with the server under type "88" before the code is typed, so the
        // bind can succeed.
        server().expectDevice(mac, "88");
        QrCodeActivity qr = open(QrCodeActivity.class);
        click(qr, R.id.input_mac_address);
        DeviceCodeActivity code = next(DeviceCodeActivity.class);
        type(code, R.id.et_device_code, mac);
        click(code, R.id.btn_commit);
        waitFor("the bind", code::isFinishing);
        // A successful code bind also closes the QR screen that opened the code screen.
        assertTrue(qr.isFinishing());
        DeviceBindResultActivity result = next(DeviceBindResultActivity.class);
        assertEquals("Device bound", text(result, R.id.tv_match_status));
        assertNotNull(serverDevice(account, mac));
        // The result screen's set-room button must open the room screen.
        click(result, R.id.btn_set_room);
        next(SetRoomActivity.class);
    }

    @Test
    public void aQrCodeFromTheCameraBindsADevice() throws Exception {
        Account account = newAccount();
        login(account);
        String mac = newMac();
        server().expectDevice(mac, "84");
        // The camera permission is granted before the screen opens, so scanning starts without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrCodeActivity qr = open(QrCodeActivity.class);
        showToCamera(qr, mac);
        waitFor("the bind", qr::isFinishing);
        DeviceBindResultActivity result = next(DeviceBindResultActivity.class);
        assertEquals("Device bound", text(result, R.id.tv_match_status));
        assertNotNull(serverDevice(account, mac));
    }

    /** J27: a refused camera permission is asked for once; the scan screen then says it is denied. */
    @Test
    public void aRefusedCameraShowsThePermissionDeniedDialog() {
        // No camera permission is granted, so opening the scan screen starts the platform
        // permission request.
        QrCodeActivity qr = open(QrCodeActivity.class);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // The request is answered as denied by feeding its result back to the scan screen.
        shadowOf(qr).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // The screen is resumed after the result, as it would be when the request screen closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(qr);
        idle();
        // No second permission request may start; instead the latest alert dialog must show the
        // denied message.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(qr.getString(R.string.qr_code_permission_denied),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutACameraTheScanScreenSaysSoAndCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrCodeActivity qr = open(QrCodeActivity.class);
        // The surface callback is called by hand with the screen's SurfaceView holder. With no
        // camera to open, the screen must toast and finish.
        SurfaceView surface = find(qr.getWindow().getDecorView(), SurfaceView.class);
        qr.surfaceCreated(surface.getHolder());
        assertEquals("Camera not found", lastToast());
        assertTrue(qr.isFinishing());
    }

    @Test
    public void aBindTheServerRefusesShowsItsMessage() {
        // Nothing is registered for this code, so the server refuses the bind.
        login(newAccount());
        DeviceCodeActivity code = open(DeviceCodeActivity.class);
        type(code, R.id.et_device_code, "A1B2C3D4E5F6");
        click(code, R.id.btn_commit);
        waitFor("the answer", code::isFinishing);
        DeviceBindResultActivity result = next(DeviceBindResultActivity.class);
        assertEquals("Binding failed", text(result, R.id.tv_match_status));
        assertEquals("Device A1B2C3D4E5F6 is not online; pair it with the network first", text(result, R.id.tv_match_tip));
        // On a refused bind the set-room button must not be shown.
        assertFalse(result.findViewById(R.id.btn_set_room).isShown());
    }

    private static ShadowWifiManager wifi() {
        return shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
    }

    /** The networks the phone's Wi-Fi scan finds. */
    private static void scan(String... ssids) {
        // Every network gets the same BSSID, WPA2 capabilities, -50 dBm level and 2412 MHz
        // frequency; only the names differ. Each call replaces the previous scan list.
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            results.add(ShadowScanResult.newInstance(ssid, "aa:bb:cc:dd:ee:ff", "[WPA2-PSK-CCMP][ESS]", -50, 2412));
        }
        wifi().setScanResults(results);
    }

    /** The phone is on that Wi-Fi network. */
    private static void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        wifi().setConnectionInfo(info);
        // An empty DhcpInfo is set along with the connection info.
        wifi().setDhcpInfo(new DhcpInfo());
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The SSID is stored in quotes as the network's extra info, the way Android reports Wi-Fi
        // network names.
        shadowOf(network).setExtraInfo("\"" + ssid + "\"");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    private static String newMac() {
        // A random long is masked to its low 48 bits and printed as 12 zero-padded upper-case hex
        // digits. For example, 0x1A2B becomes 000000001A2B.
        return String.format(Locale.ROOT, "%012X", new Random().nextLong() & 0xFFFFFFFFFFFFL);
    }

    /** The device as the server lists it in the account's family, or null. */
    private static JsonObject serverDevice(Account account, String mac) {
        // Walks the family's device list from the server and returns the first entry whose
        // deviceMac equals the MAC.
        for (JsonElement device : account.call("apiDeviceList", "{\"familyId\":\"" + account.familyId + "\"}").getAsJsonArray("data")) {
            if (device.getAsJsonObject().get("deviceMac").getAsString().equals(mac)) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Returns the id of the first room in the family whose name matches, or null if none does.
     */
    private static String roomId(Account account, String name) {
        for (JsonElement room : account.call("apiFamilyListRoom", "{\"familyId\":\"" + account.familyId + "\"}").getAsJsonArray("data")) {
            if (room.getAsJsonObject().get("roomName").getAsString().equals(name)) {
                return room.getAsJsonObject().get("id").getAsString();
            }
        }
        return null;
    }

    /** Clicks the clickable view round the shown text. */
    private static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " shown", view);
        // Climbs from the matched text to the nearest ancestor with a click listener, so text
        // inside a clickable row or tab can be tapped. Some ancestor must have a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work posted by the click before the caller goes on.
        idle();
    }

    /** The shown TextView with that text under the view, or null. */
    private static TextView find(View view, String text) {
        // Depth-first, parent before children. Only shown views match, and contentEquals compares
        // characters, so styled text still matches plain text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The loop condition also checks for ViewGroup, so a leaf view ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
