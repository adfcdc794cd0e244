/*
 * Exercises the actions reached from a device's "more" screen: rename, room change, unbind,
 * factory reset, firmware upgrade, the info, log and feedback entries, and sharing. Each test
 * first calls more(), which creates a fresh account with a Kitchen room and one bound device, logs
 * in and opens the device from home. more() then opens the device's "more" screen and keeps the
 * account, MAC, room id and the home and device screens in fields. Results are checked on the
 * server through the account's calls and on the home and device screens that stay open.
 */
package com.zero.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The fields below are filled in by more() and hold values only after it runs. Every test calls it
 * first.
 */
public class DeviceMoreJobsTest extends AppTestBase {

    private Account a;
    private String mac;
    private String kitchen;
    private MainActivity main;
    private DeviceDetailActivity detail;

    /** A new account with a kitchen and one device of the type, signed in: home's row → the device's screen → "more". */
    private DeviceMoreActivity more(String type, String name) {
        a = newAccount();
        // The room id comes from the data object of the add-room response and is later compared
        // with the device's roomId.
        kitchen = a.call("apiFamilyAddRoom", "{\"familyId\":\"" + a.familyId + "\",\"roomName\":\"Kitchen\"}")
                .getAsJsonObject("data").get("id").getAsString();
        mac = a.bind(type);
        main = login(a);
        // Home must list the device before its first row is tapped.
        waitForDevices(mac);
        clickRow(main, R.id.xrv_my_device, 0, name);
        detail = next(DeviceDetailActivity.class);
        // The operation button inside the device screen's title bar is what opens the "more"
        // screen.
        detail.findViewById(R.id.title_bar).findViewById(R.id.rl_operation).performClick();
        return next(DeviceMoreActivity.class);
    }

    private static void confirm() {
        // Taps the confirm button of the most recent dialog, then runs the posted work it
        // triggers.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        idle();
    }

    private JsonObject firstDevice() {
        // Takes index 0 of the family's device list, so it assumes the single device more() bound.
        return a.call("apiDeviceList", "{\"familyId\":\"" + a.familyId + "\"}").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** J30: the new name reaches the server, the device's screen title and its home row. */
    @Test
    public void renameShowsTheNewNameOnDetailAndHome() {
        DeviceMoreActivity more = more("84", "Socket");
        click(more, R.id.rl_device_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_nickname)).setText("Desk socket");
        dialog.findViewById(R.id.tv_save).performClick();

        // Home refreshes on its own, so its name list is polled until it is exactly the new name.
        waitFor("the new name on home", () -> texts(main, R.id.xrv_my_device, R.id.tv_name).equals(Arrays.asList("Desk socket")));
        assertEquals("Desk socket", firstDevice().get("deviceName").getAsString());
        assertEquals("Desk socket", ((TextView) detail.findViewById(R.id.title_bar).findViewById(R.id.base_tv_title)).getText().toString());
        assertEquals("Desk socket", ((TextView) more.findViewById(R.id.tv_device_name)).getText().toString());
    }

    /** J31: the room chosen from "more" reaches the server, the more screen and that room's tab on home. */
    @Test
    public void changeRoomPutsTheDeviceInThatRoom() {
        DeviceMoreActivity more = more("84", "Socket");
        click(more, R.id.rl_set_room);
        SetRoomActivity setRoom = next(SetRoomActivity.class);
        row(setRoom, R.id.rv_set_room, "Kitchen").findViewById(R.id.iv_is_selected).performClick();
        click(setRoom, R.id.rl_operation);
        // Back from the room screen to the "more" screen, which must then show the chosen room.
        back(more, setRoom);

        assertEquals("Kitchen", text(more, R.id.tv_room_name));
        assertEquals(kitchen, firstDevice().get("roomId").getAsString());
        // Selecting the Kitchen tab on home must show the socket as the only device there.
        clickRow(main, R.id.xrv_room_name_list, 0, "Kitchen");
        assertEquals(Arrays.asList("Socket"), texts(main, R.id.xrv_my_device, R.id.tv_name));
    }

    /** J32: removing the device unbinds it, closes its screens and takes it off home. */
    @Test
    public void unbindTakesTheDeviceOffHome() {
        DeviceMoreActivity more = more("84", "Socket");
        click(more, R.id.btn_unbind);
        confirm();

        // Once home's list is empty, both device screens must be finishing, the app's local lookup
        // must return null and the server list must be empty.
        waitFor("the row gone", () -> texts(main, R.id.xrv_my_device, R.id.tv_name).isEmpty());
        assertTrue(more.isFinishing());
        assertTrue(detail.isFinishing());
        assertNull(DeviceUtils.findDeviceByMac(mac));
        assertEquals(0, a.call("apiDeviceList", "{\"familyId\":\"" + a.familyId + "\"}").getAsJsonArray("data").size());
        // its screen, opened again for the removed device (as Android restores it), closes
        assertTrue(open(detail.getIntent()).isFinishing());
    }

    /** J33: reset returns the device to its factory state, which home then shows. */
    @Test
    public void resetReturnsTheDeviceToItsFactoryStateOnHome() {
        DeviceMoreActivity more = more("84", "Socket");
        // The socket starts On, is switched Off from its home row, and the reset must bring it
        // back On.
        waitFor("the socket on", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("On")));
        clickRow(main, R.id.xrv_my_device, R.id.iv_switch, "Socket");
        waitFor("the socket off", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("Off")));
        click(more, R.id.btn_reset);
        confirm();

        waitFor("the socket on again", () -> texts(main, R.id.xrv_my_device, R.id.tv_online).equals(Arrays.asList("On")));
        assertEquals("Device reset", lastToast());
    }

    /** J34: the check offers the newer firmware; confirming upgrades the device. */
    @Test
    public void firmwareCheckOffersAndRunsTheUpgrade() {
        // Type "87" is given firmware "02" on the server before the device is bound, so the check
        // finds a newer version.
        server().setFirmware("87", "02");
        DeviceMoreActivity more = more("87", "White lamp");
        click(more, R.id.rl_firmware);
        waitFor("the upgrade offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The device itself is still at "01" when the offer appears.
        assertEquals("01", ((TextView) more.findViewById(R.id.tv_firmware_version)).getText().toString());
        confirm();

        // The server's ver field is polled until the upgrade has set it to "02".
        waitFor("the upgrade", () -> "02".equals(firstDevice().get("ver").getAsString()));
    }

    /** J35, J43, J36: the entries show the device's info and operation log and send feedback about it. */
    @Test
    public void entriesShowInfoAndLogAndSendDeviceFeedback() {
        DeviceMoreActivity more = more("84", "Socket");
        click(more, R.id.rl_device_info);
        assertEquals(mac, ((TextView) next(DeviceInfoActivity.class).findViewById(R.id.tv_mac_addr)).getText().toString());
        click(more, R.id.rl_device_log);
        DeviceLogActivity log = next(DeviceLogActivity.class);
        // A newly bound device's log must hold exactly one entry, "Bound".
        waitFor("the log", () -> texts(log, R.id.xrv_device_warning, R.id.tv_content).equals(Arrays.asList("Bound")));

        click(more, R.id.rl_device_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        type(feedback, R.id.edit_feedback, "It hums");
        type(feedback, R.id.et_contact, a.phone);
        click(feedback, R.id.btn_commit);
        waitFor("the feedback sent", () -> "Feedback sent".equals(lastToast()));
    }

    /** J37, J38: a share made on the device's share screen lists the member there and in settings' My shares. */
    @Test
    public void shareListsTheMemberOnTheDeviceAndInMyShares() {
        DeviceMoreActivity more = more("84", "Socket");
        Account friend = newAccount();
        // The friend shares their own lamp with this account, so this account also has a received
        // share.
        String friendsLamp = friend.bind("82");
        friend.call("apiDeviceShareAdd", "{\"deviceMac\":\"" + friendsLamp + "\",\"loginName\":\"" + a.phone + "\"}");
        click(more, R.id.rl_device_share);
        DeviceShareActivity share = next(DeviceShareActivity.class);
        // The device's share list starts empty.
        waitFor("no shares yet", () -> share.findViewById(R.id.no_data_prompt).getVisibility() == View.VISIBLE);
        click(share, R.id.btn_add_device);
        AddShareMemberActivity add = next(AddShareMemberActivity.class);
        type(add, R.id.et_member_contact, friend.phone);
        click(add, R.id.btn_sure);
        waitFor("the share made", add::isFinishing);
        // The add screen's result code and intent are passed back to the share screen by hand,
        // after which its list must hold only the friend.
        shadowOf(share).receiveResult(new Intent(share, AddShareMemberActivity.class),
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(Arrays.asList(friend.phone), texts(share, R.id.xrv_device_list, R.id.tv_member_account));

        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.tv_my_device_share);
        MyDeviceShareActivity mine = next(MyDeviceShareActivity.class);
        // The pager's first page lists sent shares and the second received ones. Both must show
        // only the friend: sent to them and received from them.
        ViewGroup pages = laidOut(mine.findViewById(R.id.my_share_list));
        waitFor("the sent and received shares", () -> texts(laidOut(pages.getChildAt(0).findViewById(R.id.xrv_device_list)), R.id.tv_member_account)
                .equals(Arrays.asList(friend.phone))
                && texts(laidOut(pages.getChildAt(1).findViewById(R.id.xrv_device_list)), R.id.tv_member_account)
                .equals(Arrays.asList(friend.phone)));
    }
}
