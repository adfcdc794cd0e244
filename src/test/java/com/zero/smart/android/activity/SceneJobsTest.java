/*
 * Exercises scenes from the scene tab: creating one with a device condition, a device task and a
 * timed trigger, then running, editing and deleting it, plus the checks on names and icons. The
 * pick and pickIcon helpers walk the sub-screens a user passes through and return to the add
 * screen. scenes reads the family's scene list from the server, so results are checked there as
 * well as on screen.
 */
package com.zero.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Scenes (J44-J50): added with a condition, a task and a timer, listed, run, edited and deleted; an icon picked.
 */
public class SceneJobsTest extends AppTestBase {

    @Test
    public void sceneIsAddedListedRunEditedAndDeleted() {
        Account account = newAccount();
        account.bind("84");
        // The device kept in light is the one whose status is checked after the scene runs.
        String light = account.bind("82");
        MainActivity main = login(account);
        click(main, R.id.rb_scene);
        click(main, R.id.iv_add_scene);
        SceneAddActivity add = next(SceneAddActivity.class);
        type(add, R.id.et_scene_name, "Evening");
        pick(add, R.id.tv_add_condition, "Socket", "On");
        pick(add, R.id.tv_add_task, "Light", "Off");
        click(add, R.id.tv_add_time_tast);
        TimerAddActivity timer = next(TimerAddActivity.class);
        // Index 8 on the hour wheel, with the minute left at its first value, produces the 08:00
        // row checked below.
        wheel(timer, R.id.wv_hour, 8);
        click(timer, R.id.layout_repeat);
        OptionSelectActivity days = next(OptionSelectActivity.class);
        // Only Sunday is picked; the saved timer is later expected to have day7 set to 1.
        row(days, R.id.xrv_option_select, "Sun").performClick();
        click(days, R.id.rl_operation);
        back(timer, days);
        click(timer, R.id.rl_operation);
        back(add, timer);
        // row is called here only to require that the 08:00 timer row exists before saving.
        row(add, R.id.smrv_add_time_task, "08:00");
        click(add, R.id.rl_operation);
        waitFor("the scene saved", add::isFinishing);
        back(main, add);

        View scene = row(main, R.id.xrv_my_scene, "Evening");
        // tv_switch runs the scene immediately, and the success toast and device status confirm
        // the run.
        scene.findViewById(R.id.tv_switch).performClick();
        waitFor("the scene run", () -> text(R.string.execute_success_text).equals(lastToast()));
        waitFor("the light switched off", () -> devices().status(light).startsWith("0000"));

        scene.performClick();
        SceneUpdateActivity edit = next(SceneUpdateActivity.class);
        row(edit, R.id.smrv_add_condition, "Socket");
        row(edit, R.id.smrv_add_task, "Light");
        row(edit, R.id.smrv_add_time_task, "08:00");
        click(edit, R.id.tv_add_condition);
        // The condition picker is opened and left with back, so nothing changes. The saved scene
        // is then checked field by field.
        SceneDeviceSelectActivity cancelled = next(SceneDeviceSelectActivity.class);
        click(cancelled, R.id.rl_back);
        back(edit, cancelled);
        type(edit, R.id.et_scene_name, "Night");
        click(edit, R.id.rl_operation);
        waitFor("the scene changed", edit::isFinishing);
        // The family holds only this scene, so get(0) supplies the id used to fetch its saved
        // version.
        JsonObject saved = account.call("apiSceneGet", "{\"sceneId\":\"" + scenes(account).get(0)
                .getAsJsonObject().get("id").getAsString() + "\"}").getAsJsonObject("data");
        assertEquals("Night", saved.getAsJsonObject("scene").get("sceneName").getAsString());
        assertEquals("03", saved.getAsJsonObject("scene").get("triggerAction").getAsString());
        assertEquals(1, saved.getAsJsonArray("sceneDeviceList").size());
        assertEquals(1, saved.getAsJsonArray("sceneTimerList").get(0).getAsJsonObject().get("day7").getAsInt());
        back(main, edit);

        row(main, R.id.xrv_my_scene, "Night").performClick();
        edit = next(SceneUpdateActivity.class);
        click(edit, R.id.tv_del_scene);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_dialog_sure).performClick();
        waitFor("the scene deleted", edit::isFinishing);
        assertEquals(text(R.string.delete_success_text), lastToast());
        assertEquals(0, scenes(account).size());
        back(main, edit);
        // Once the last scene is deleted, the scene tab shows its no-data view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_data).getVisibility());
    }

    /** J47: a scene with two tasks on one socket reopens with those two tasks. */
    @Test
    public void sceneWithTwoTasksOnOneDeviceReopensWithTwo() throws Exception {
        Account account = newAccount();
        String socket = account.bind("84");
        // The scene is created directly through the API with two actions on the same device, so
        // only the reopening is driven through the screen.
        account.call("apiSceneAdd", "{\"familyId\":\"" + account.familyId + "\",\"sceneName\":\"Blink\",\"deviceActions\":\""
                + socket + "-03-01," + socket + "-03-00\"}");
        MainActivity main = login(account);
        click(main, R.id.rb_scene);
        row(main, R.id.xrv_my_scene, "Blink").performClick();
        SceneUpdateActivity edit = next(SceneUpdateActivity.class);
        row(edit, R.id.smrv_add_task, "Switch: Off");
        // lets any further function-list answer arrive
        Thread.sleep(1000);
        idle();
        // Comparing the whole list in order means a task lost or repeated by a later load fails
        // the test.
        assertEquals(Arrays.asList("Switch: On", "Switch: Off"), texts(edit, R.id.smrv_add_task, R.id.tv_device_status));
    }

    @Test
    public void sceneWithoutNameIsRefused() {
        SceneAddActivity add = open(SceneAddActivity.class);
        // A name made only of spaces must count as empty.
        type(add, R.id.et_scene_name, "  ");
        click(add, R.id.rl_operation);
        assertEquals(text(R.string.scene_name_is_empty), lastToast());
        assertFalse(add.isFinishing());
    }

    /** J49: a picked icon comes back to the add screen and names the scene while it has no name. */
    @Test
    public void pickedIconComesBackAndNamesAnUnnamedScene() {
        SceneAddActivity add = open(SceneAddActivity.class);
        String[] names = add.getResources().getStringArray(R.array.scene_names);
        // The scene name array and the icons line up from 01, so names[2] goes with ic_scene_03
        // and names[4] with ic_scene_05.
        pickIcon(add, names[2]);
        assertEquals(names[2], text(add, R.id.et_scene_name));
        assertEquals(R.mipmap.ic_scene_03, shadowOf(((ImageView) add.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        pickIcon(add, names[4]);
        // The second pick changes the icon but keeps the name, because the scene already has one
        // by then.
        assertEquals(names[2], text(add, R.id.et_scene_name));
        assertEquals(R.mipmap.ic_scene_05, shadowOf(((ImageView) add.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
    }

    private void pickIcon(SceneAddActivity add, String name) {
        click(add, R.id.iv_icon);
        SceneIconSelectActivity icons = next(SceneIconSelectActivity.class);
        row(icons, R.id.xrv_scene_icon_select, name).findViewById(R.id.layout_scene_icon).performClick();
        back(add, icons);
    }

    /** A condition or task: the device, then its function "Switch" and the value. */
    private void pick(SceneAddActivity add, int button, String device, String value) {
        click(add, button);
        SceneDeviceSelectActivity select = next(SceneDeviceSelectActivity.class);
        row(select, R.id.xrv_device_select, device).performClick();
        row(select, R.id.xrv_device_func_select, "Switch").performClick();
        // Choosing the Switch function opens the value list. Picking a value closes that list
        // first and then the device chooser.
        OptionSelectActivity values = next(OptionSelectActivity.class);
        row(values, R.id.xrv_option_select, value).performClick();
        back(select, values);
        back(add, select);
    }

    private static JsonArray scenes(Account account) {
        // Lists the scenes of the account's starting family, the one the screens use in these
        // tests.
        return account.call("apiSceneList", "{\"familyId\":\"" + account.familyId + "\"}").getAsJsonArray("data");
    }
}
