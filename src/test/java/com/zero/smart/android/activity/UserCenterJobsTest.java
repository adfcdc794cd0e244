/*
 * Tests the user centre and language screens under Robolectric: each test makes an account,
 * changes it through API calls or by tapping the screens, then checks both the views and what
 * signIn reads back from the server. Work the app finishes later, such as uploads, saves and sent
 * codes, is polled with waitFor. Started intents, dialogs, permissions and storage state are read
 * or set through Robolectric's shadows. The choose-language test changes the saved locale and then
 * picks the second entry again, so it leaves the app showing "My devices".
 */
package com.zero.smart.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.AppLanguageUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The user centre and the language (jobs J60-J65), through their screens against the server
 * stand-in.
 */
public class UserCenterJobsTest extends AppTestBase {

    /**
     * Logs in through apiMemberLogin and returns the whole response as text, so callers can check
     * a stored field by substring, such as "\"nickname\":\"Ann\"".
     */
    private static String signIn(Account a, String pwd) {
        return a.call("apiMemberLogin", "{\"loginName\":\"" + a.phone + "\",\"passwd\":\"" + pwd + "\"}").toString();
    }

    /**
     * J60, J62: My's header opens the user centre with the member's details; an album picture,
     * cropped, is uploaded, and My's header shows it from the server's new address.
     */
    @Test
    public void theUserCentreShowsTheMemberAndUploadsAnAvatar() throws Exception {
        // The member is updated on the server before login, so the screens load the nickname and
        // degreeUnit 2 from the login data.
        Account a = newAccount();
        a.call("apiMemberUpdate", "{\"nickname\":\"Ann\",\"degreeUnit\":2}");
        MainActivity main = login(a);
        click(main, R.id.rb_my);
        assertEquals("Ann", text(main, R.id.user_name));
        click(main, R.id.rl_link);
        UserCenterActivity center = next(UserCenterActivity.class);
        assertEquals("Ann", text(center, R.id.tv_nickname));
        assertEquals(a.phone, text(center, R.id.tv_phone));
        // The degreeUnit of 2 set before login is expected to show as °F.
        assertEquals("°F", text(center, R.id.tv_temperature_unit));

        // The cropped picture is later read from the external cache directory, so storage is
        // reported as mounted before the avatar dialog is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(center, R.id.layout_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        // The crop returns a 150 by 150 bitmap in the "data" extra; that width is what the header
        // check below looks for.
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        // The upload finishes off the main thread, so the test polls until the member held by
        // AccountManager has an avatar address.
        waitFor("the new avatar address", () -> AccountManager.getInstance().getMember().getHeadImg() != null);
        String url = AccountManager.getInstance().getMember().getHeadImg();
        assertTrue(signIn(a, a.pwd).contains("\"headImg\":\"" + url + "\""));
        // The bytes served at the new address must equal the file written to myHead/head.jpg, so
        // the upload sent the cropped file itself.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(center.getExternalCacheDir(), "myHead/head.jpg").toPath()), in.readAllBytes());
        }
        // MainActivity is still alive under the user centre, so its header can be checked after
        // the upload without navigating back.
        ImageView avatar = main.findViewById(R.id.user_avatar);
        waitFor("the avatar on My's header", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 150);
    }

    /** J62: the camera opens only once its permission is given, and its photo has a folder to go to. */
    @Test
    public void theCameraWaitsForItsPermissionAndHasAFolderForThePhoto() {
        login(newAccount());
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.layout_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(center, R.id.layout_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output URI's parent directory must already exist, or the camera app would have
        // nowhere to save the photo.
        assertTrue(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getParentFile().isDirectory());
    }

    /**
     * Saving an empty nickname only shows a prompt and keeps the dialog; saving "Ann" closes it,
     * updates the row and stores the name on the server.
     */
    @Test
    public void changeTheNicknameButNotToNothing() {
        Account a = newAccount();
        login(a);
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.ll_nickname);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_save).performClick();
        // The dialog is not closed by the empty save, so the same dialog is reused below.
        assertEquals(center.getString(R.string.save_nickname_prompt), lastToast());

        ((EditText) dialog.findViewById(R.id.et_nickname)).setText("Ann");
        dialog.findViewById(R.id.tv_save).performClick();
        // The save goes to the server first, so the test waits for the dialog to close before
        // checking the row.
        waitFor("the dialog to close", () -> !dialog.isShowing());
        assertEquals("Ann", ((TextView) center.findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(signIn(a, a.pwd).contains("\"nickname\":\"Ann\""));
    }

    @Test
    public void changeThePassword() {
        Account a = newAccount();
        login(a);
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.ll_change_pwd);
        ModifyPwdActivity modify = next(ModifyPwdActivity.class);
        click(modify, R.id.btn_get_verify_code);
        // The code request is asynchronous; the test reads the code the server issued for this
        // phone and types it in.
        waitFor("the code sent", () -> server().lastCode(a.phone) != null);
        type(modify, R.id.et_verify_code, server().lastCode(a.phone));
        type(modify, R.id.et_input_pwd, "newpass1");
        click(modify, R.id.btn_commit);
        // The activity finishes itself once the server accepts the change, so isFinishing marks
        // success.
        waitFor("the password changed", modify::isFinishing);
        assertEquals(modify.getString(R.string.modify_success_text), lastToast());
        signIn(a, "newpass1");
    }

    @Test
    public void changeTheTemperatureUnit() {
        Account a = newAccount();
        login(a);
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.tv_temperature_unit);
        ArrayList<View> fahrenheit = new ArrayList<>();
        // The unit dialog's options are found by their visible text; the first view showing "°F"
        // is tapped.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(fahrenheit, "°F", View.FIND_VIEWS_WITH_TEXT);
        fahrenheit.get(0).performClick();
        // The row changes at once, while the server save is polled by signing in until it returns
        // degreeUnit 2.
        assertEquals("°F", ((TextView) center.findViewById(R.id.tv_temperature_unit)).getText().toString());
        waitFor("the unit saved", () -> signIn(a, a.pwd).contains("\"degreeUnit\":2"));
    }

    @Test
    public void chooseTheLanguage() {
        ChooseLanguageActivity choose = open(ChooseLanguageActivity.class);
        ListView list = choose.findViewById(R.id.list_language);
        // Robolectric lays out no list items by itself; populateItems creates them so getChildAt
        // returns real rows.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(choose, R.id.rl_operation);
        assertEquals("zh", AppLanguageUtils.getLocalSaveLocaleStr(choose));
        // Choosing a language restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The restarted screen resolves my_device_text from the zh resources.
        assertEquals("我的设备", open(main).getString(R.string.my_device_text));

        choose = open(ChooseLanguageActivity.class);
        list = choose.findViewById(R.id.list_language);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(choose, R.id.rl_operation);
        // The second entry switches back, and the next main screen reads the English string.
        assertEquals("My devices", next(MainActivity.class).getString(R.string.my_device_text));
    }
}
