package com.zero.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.utils.AppLanguageUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The user centre and the language (jobs J61, J63-J65), through their screens against the server
 * stand-in.
 */
public class UserCenterJobsTest extends AppTestBase {

    private static String signIn(Account a, String pwd) {
        return a.call("apiMemberLogin", "{\"loginName\":\"" + a.phone + "\",\"passwd\":\"" + pwd + "\"}").toString();
    }

    @Test
    public void changeTheNicknameButNotToNothing() {
        Account a = newAccount();
        login(a);
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.ll_nickname);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals(center.getString(R.string.save_nickname_prompt), lastToast());

        ((EditText) dialog.findViewById(R.id.et_nickname)).setText("Ann");
        dialog.findViewById(R.id.tv_save).performClick();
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
        waitFor("the code sent", () -> server().lastCode(a.phone) != null);
        type(modify, R.id.et_verify_code, server().lastCode(a.phone));
        type(modify, R.id.et_input_pwd, "newpass1");
        click(modify, R.id.btn_commit);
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
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(fahrenheit, "°F", View.FIND_VIEWS_WITH_TEXT);
        fahrenheit.get(0).performClick();
        assertEquals("°F", ((TextView) center.findViewById(R.id.tv_temperature_unit)).getText().toString());
        waitFor("the unit saved", () -> signIn(a, a.pwd).contains("\"degreeUnit\":2"));
    }

    @Test
    public void chooseTheLanguage() {
        ChooseLanguageActivity choose = open(ChooseLanguageActivity.class);
        ListView list = choose.findViewById(R.id.list_language);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(choose, R.id.rl_operation);
        assertEquals("zh", AppLanguageUtils.getLocalSaveLocaleStr(choose));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
