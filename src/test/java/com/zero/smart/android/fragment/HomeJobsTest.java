package com.zero.smart.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.activity.MainActivity;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.AccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zero.com.lib.mqtt.DataMqttClient;

public class HomeJobsTest extends AppTestBase {

    /** J08, J09: home shows the family, its room tabs and devices; a room tab shows that room's only. */
    @Test
    public void homeLoadsFamilyRoomsDevicesAndFiltersByRoom() {
        Account a = newAccount();
        String roomId = a.call("apiFamilyAddRoom", "{\"familyId\":\"" + a.familyId + "\",\"roomName\":\"Kitchen\"}")
                .getAsJsonObject("data").get("id").getAsString();
        String light = a.bind("82");
        String socket = a.bind("84");
        a.call("apiDeviceUpdateRoomId", "{\"deviceMac\":\"" + socket + "\",\"roomId\":\"" + roomId + "\"}");

        MainActivity main = login(a);
        waitForDevices(light, socket);
        assertEquals("My home", ((TextView) main.findViewById(R.id.tv_switch_family_list)).getText().toString());
        assertEquals(Arrays.asList("My devices", "Kitchen"), texts(main, R.id.xrv_room_name_list, R.id.tv_room_name));
        assertEquals(Arrays.asList("Light", "Socket"), texts(main, R.id.xrv_my_device, R.id.tv_name));

        clickRow(main, R.id.xrv_room_name_list, 0, "Kitchen");
        assertEquals(Arrays.asList("Socket"), texts(main, R.id.xrv_my_device, R.id.tv_name));
    }

    /** J10: the header's family list switches home to the other family, its rooms and its live devices. */
    @Test
    public void switchingFamilyShowsItsRoomsAndDevices() {
        Account a = newAccount();
        String office = a.call("apiFamilyAdd", "{\"familyName\":\"Office\",\"roomNames\":\"Desk\"}")
                .getAsJsonObject("data").get("id").getAsString();
        String light = a.bind("82");
        String heater = "0000000000A1";
        server().expectDevice(heater, "90");
        a.call("apiDeviceBind", "{\"deviceMac\":\"" + heater + "\",\"familyId\":\"" + office + "\"}");

        MainActivity main = login(a);
        waitForDevices(light);
        click(main, R.id.tv_switch_family_list);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> rows = new ArrayList<>();
        popup.getContentView().findViewsWithText(rows, "Office", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();

        waitForDevices(heater);
        assertEquals("Office", ((TextView) main.findViewById(R.id.tv_switch_family_list)).getText().toString());
        assertEquals(Arrays.asList("My devices", "Desk"), texts(main, R.id.xrv_room_name_list, R.id.tv_room_name));
        assertFalse(popup.isShowing());
        // the heater's answers come on the office's topic
        clickRow(main, R.id.xrv_my_device, R.id.iv_switch, "Heater");
        waitFor("the heater off", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("Off")));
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
        assertEquals("00", devices().status(socket).substring(2, 4));
    }
}
