/*
 * Drives the family screens through whole user flows and checks each outcome in two places: in the
 * views, and through the server's family API called as the account. Each test makes fresh
 * accounts, signs one in and opens a screen. Clicks start the next screen, and back returns to the
 * screen below once the child has finished. The admin, member and cabin fields are set only by
 * cabinMembersFamilies, so the two leave-family tests call it before reading them. waitFor is used
 * wherever a list or the server catches up later than the click that caused the change.
 */
package com.zero.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Families, rooms and members (jobs J52-J59), through the family screens against the stand-ins. A
 * tall screen keeps every row of the short lists laid out.
 */
@Config(qualifiers = "h1000dp")
public class FamilyJobsTest extends AppTestBase {

    /**
     * Returns the id of the first family in the account's list whose name matches exactly. A name
     * that matches nothing fails the test with an AssertionError instead of returning null, so a
     * lookup made right after a save fails loudly if the save did not happen.
     */
    private static String familyId(Account a, String name) {
        for (JsonElement f : a.call("apiFamilyList", "{}").getAsJsonArray("data")) {
            if (f.getAsJsonObject().get("familyName").getAsString().equals(name)) {
                return f.getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError("no family " + name);
    }

    /**
     * Builds the intent for one family's settings screen, with the id passed in the "familyId"
     * extra.
     */
    private static Intent familySet(String familyId) {
        return new Intent(RuntimeEnvironment.getApplication(), FamilySetActivity.class).putExtra("familyId", familyId);
    }

    /**
     * Set only by cabinMembersFamilies; these fields stay null in the tests that do not call it.
     */
    private Account admin;
    private Account member;
    private String cabin;

    /** The admin's family "Cabin" with a plain member, who is signed in: the member's family list. */
    private FamilyManagerActivity cabinMembersFamilies() {
        admin = newAccount();
        member = newAccount();
        cabin = admin.call("apiFamilyAdd", "{\"familyName\":\"Cabin\"}").getAsJsonObject("data").get("id").getAsString();
        // The member is added before they sign in, so their family list already holds Cabin when
        // the manager screen opens.
        admin.call("apiFamilyAddMember", "{\"familyId\":\"" + cabin + "\",\"memberAccount\":\"" + member.phone + "\",\"roleType\":2}");
        login(member);
        return open(FamilyManagerActivity.class);
    }

    @Test
    public void addRenameAndDeleteAFamilyButNotTheCurrentOne() {
        Account a = newAccount();
        login(a);
        FamilyManagerActivity manager = open(FamilyManagerActivity.class);
        ViewGroup families = manager.findViewById(R.id.xrv_family_manager);

        click(manager, R.id.tv_add_family);
        AddFamilyActivity add = next(AddFamilyActivity.class);
        type(add, R.id.et_family_name, "Beach house");
        // Tapping the suggested sitting-room row makes the new family start with that room, which
        // the server check below looks for.
        awaitRow(add.findViewById(R.id.xrv_room_list), add.getString(R.string.sitting_room)).performClick();
        click(add, R.id.rl_operation);
        back(manager, add);
        // The rooms are checked on the server by the new family's id, which familyId looks up by
        // name.
        String rooms = a.call("apiFamilyListRoom", "{\"familyId\":\"" + familyId(a, "Beach house") + "\"}").toString();
        assertTrue(rooms, rooms.contains(add.getString(R.string.sitting_room)));
        awaitRow(families, "Beach house").performClick();

        FamilySetActivity set = next(FamilySetActivity.class);
        click(set, R.id.rl_family_name);
        FamilyNameActivity name = next(FamilyNameActivity.class);
        type(name, R.id.et_family_name, "Lake house");
        click(name, R.id.rl_operation);
        back(set, name);
        assertEquals("Lake house", ((TextView) set.findViewById(R.id.tv_family_name)).getText().toString());
        assertTrue(a.call("apiFamilyList", "{}").toString().contains("Lake house"));

        // Removal goes through a confirm dialog, and only its sure button performs the delete.
        click(set, R.id.tv_remove_family);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        back(manager, set);
        waitFor("the family gone from the list", () -> row(families, "Lake house") == null);
        assertFalse(a.call("apiFamilyList", "{}").toString().contains("Lake house"));

        // a.familyId is the family the account starts in. The app treats it as the current home,
        // so renaming it works but deleting it must be refused.
        FamilySetActivity current = open(familySet(a.familyId));
        click(current, R.id.rl_family_name);
        FamilyNameActivity currentName = next(FamilyNameActivity.class);
        type(currentName, R.id.et_family_name, "Town house");
        click(currentName, R.id.rl_operation);
        back(current, currentName);
        // The rename also has to reach the manager list underneath, which was loaded before the
        // rename.
        awaitRow(families, "Town house");
        click(current, R.id.tv_remove_family);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        // idle lets the refusal run before the toast is read. The screen staying open shows that
        // nothing was deleted.
        idle();
        assertEquals(current.getString(R.string.current_home_does_not_allow_deletion), lastToast());
        assertFalse(current.isFinishing());
    }

    @Test
    public void addAndDeleteARoom() {
        Account a = newAccount();
        login(a);
        RoomManagerActivity manager = open(RoomManagerActivity.class);
        ViewGroup rooms = manager.findViewById(R.id.xrv_room_list);

        click(manager, R.id.tv_add_room);
        AddRoomActivity add = next(AddRoomActivity.class);
        type(add, R.id.et_room_name, "Attic");
        click(add, R.id.rl_operation);
        back(manager, add);
        awaitRow(rooms, "Attic");
        String listed = "{\"familyId\":\"" + a.familyId + "\"}";
        assertTrue(a.call("apiFamilyListRoom", listed).toString().contains("Attic"));

        // The steps must run in this order: the manager's operation button, then the row's
        // show-delete icon, then its delete button.
        click(manager, R.id.rl_operation);
        View attic = row(rooms, "Attic");
        attic.findViewById(R.id.iv_show_delete).performClick();
        attic.findViewById(R.id.btn_delete).performClick();
        waitFor("the room gone from the list", () -> row(rooms, "Attic") == null);
        assertFalse(a.call("apiFamilyListRoom", listed).toString().contains("Attic"));
    }

    @Test
    public void addEditAndRemoveAMember() {
        Account a = newAccount();
        Account b = newAccount();
        login(a);
        String members = "{\"familyId\":\"" + a.familyId + "\"}";
        FamilySetActivity set = open(familySet(a.familyId));
        ViewGroup list = set.findViewById(R.id.xrv_family_member);
        // Waiting for the admin's own phone to appear ensures the member list has loaded before a
        // member is added.
        awaitRow(list, a.phone);

        click(set, R.id.tv_add_member);
        FamilyMemberActivity add = next(FamilyMemberActivity.class);
        type(add, R.id.et_account, b.phone);
        click(add, R.id.rl_operation);
        back(set, add);
        awaitRow(list, b.phone).performClick();
        assertTrue(a.call("apiFamilyListMember", members).toString().contains(b.phone));

        FamilyMemberActivity edit = next(FamilyMemberActivity.class);
        assertEquals(b.phone, ((TextView) edit.findViewById(R.id.tv_account)).getText().toString());
        click(edit, R.id.rl_operation);
        back(set, edit);
        // Saving the member unchanged finishes the edit screen with result code 6, and the test
        // pins that exact code.
        assertEquals(6, shadowOf(edit).getResultCode());

        ArrayList<View> delete = new ArrayList<>();
        // The delete control is found by its text rather than by an id, and the first match in the
        // row is clicked.
        row(list, b.phone).findViewsWithText(delete, set.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        waitFor("the member gone from the list", () -> row(list, b.phone) == null);
        waitFor("the member gone on the server", () -> !a.call("apiFamilyListMember", members).toString().contains(b.phone));
    }

    /** J57: a member who is not the administrator leaves: the family goes from their list and they from its members. */
    @Test
    public void aMemberLeavesTheFamily() {
        FamilyManagerActivity manager = cabinMembersFamilies();
        ViewGroup families = manager.findViewById(R.id.xrv_family_manager);
        awaitRow(families, "Cabin").performClick();

        FamilySetActivity set = next(FamilySetActivity.class);
        // For this non-admin member, the tv_add_member button carries the quit label. The test
        // waits for that label before clicking it.
        waitFor("the quit button", () -> set.getString(R.string.quit_family).equals(text(set, R.id.tv_add_member)));
        click(set, R.id.tv_add_member);
        back(manager, set);
        waitFor("the family gone from the list", () -> row(families, "Cabin") == null);
        String members = "{\"familyId\":\"" + cabin + "\"}";
        waitFor("the member gone on the server", () -> !admin.call("apiFamilyListMember", members).toString().contains(member.phone));
    }

    /** J57: a member removed by the administrator while the family is still listed opens it; its buttons wait for the members. */
    @Test
    public void aMemberRemovedMeanwhileOpensTheFamilyWithoutItsMembers() {
        FamilyManagerActivity manager = cabinMembersFamilies();
        View row = awaitRow(manager.findViewById(R.id.xrv_family_manager), "Cabin");
        // The removal happens after the row is shown but before it is tapped, so the screen opens
        // a family the member no longer belongs to.
        admin.call("apiFamilyRemoveMember", "{\"familyId\":\"" + cabin + "\",\"memberAccount\":\"" + member.phone + "\"}");
        row.performClick();

        FamilySetActivity set = next(FamilySetActivity.class);
        // Clicking the button before any members have loaded must leave the screen open.
        click(set, R.id.tv_add_member);
        assertFalse(set.isFinishing());
    }
}
