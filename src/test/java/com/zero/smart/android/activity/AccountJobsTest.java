/*
 * End-to-end tests of the start and account flows, driven through the app's real screens with the
 * AppTestBase helpers. Each step opens a screen, or takes the screen the app started last with
 * next(), types and clicks by view id, and then uses waitFor until the app's asynchronous work
 * shows a result. A screen must be seen finishing before next() is called, because next() reads
 * the most recently started activity. Accounts come from newAccount() with random phone numbers,
 * and verification codes are read back with server().lastCode(). The saved-login preferences are
 * written directly to arrange a start and read back to check what login, registration and logout
 * left behind.
 */
package com.zero.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zero.base.util.PreferenceUtil;
import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.utils.AccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.Random;

import standin.AppHost;

/**
 * The start and account jobs (J01-J07) through the app's screens against the stand-ins.
 */
public class AccountJobsTest extends AppTestBase {

    /**
     * Missing keys read as "", so a cleared value and a value never written compare the same.
     */
    private static String pref(String key) {
        return PreferenceUtil.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /**
     * J01 shows the splash signing in with these keys, and J02, J03 and J06 show the app writing
     * and clearing them.
     */
    private static void savedLogin(String name, String pwd) {
        PreferenceUtil.saveValue(RuntimeEnvironment.getApplication(), "LOGIN_NAME", name);
        PreferenceUtil.saveValue(RuntimeEnvironment.getApplication(), "PASSWORD", pwd);
    }

    /** Main, then the My tab's user header. */
    private UserCenterActivity userCentre(MainActivity main) {
        // The My tab must be selected first for the user-header click that follows to reach its
        // view.
        click(main, R.id.rb_my);
        click(main, R.id.rl_link);
        return next(UserCenterActivity.class);
    }

    /** J01: the guide on the first start only; then the saved login signs in, or Login opens when it fails. */
    @Test
    public void startShowsTheGuideOnceThenSignsInWithTheSavedLogin() {
        // The application is fresh, so this first start leads to the guide, which next() asserts.
        open(SplashActivity.class);
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // No smooth scroll, so there is no page animation to wait through. Item 2 is the third
        // page.
        pager.setCurrentItem(2, false);
        // The click below needs exactly one shown image view in the pager.
        waitFor("the last guide page", () -> AppHost.shown(pager, R.id.iv_image).size() == 1);
        AppHost.shown(pager, R.id.iv_image).get(0).performClick();
        next(LoginActivity.class);

        // The account is made after the guide, so this splash and the next one are expected to
        // skip it.
        Account account = newAccount();
        // A wrong saved password makes the splash's sign-in fail; it finishes and opens Login with
        // the server's message as a toast.
        savedLogin(account.phone, "wrong");
        SplashActivity splash = open(SplashActivity.class);
        waitFor("the refused sign-in", splash::isFinishing);
        next(LoginActivity.class);
        assertEquals("Wrong password", lastToast());

        savedLogin(account.phone, account.pwd);
        splash = open(SplashActivity.class);
        waitFor("the sign-in", splash::isFinishing);
        next(MainActivity.class);
        assertEquals(account.memberId, AccountManager.getInstance().getMember().getId());
    }

    /** J02: the code the server sent registers the account; a wrong one is refused. */
    @Test
    public void registerWithTheCodeTheServerSent() {
        // The 137 prefix plus eight random digits gives an 11-digit number, kept apart from the
        // 139 numbers that newAccount() creates.
        String phone = String.format(Locale.ROOT, "137%08d", new Random().nextInt(100000000));
        click(open(LoginActivity.class), R.id.btn_register_imm);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.et_input_mobile, phone);
        click(register, R.id.btn_get_verify_code);
        // The server records a code only once the app's request has reached it.
        waitFor("the code", () -> server().lastCode(phone) != null);
        type(register, R.id.et_input_pwd, "secret1");
        type(register, R.id.et_verify_code, "x");
        click(register, R.id.btn_commit);
        // On this screen the refusal appears in reg_prompt, not as a toast.
        waitFor("the refusal", () -> text(register, R.id.reg_prompt).equals("Wrong verification code"));

        type(register, R.id.et_verify_code, server().lastCode(phone));
        click(register, R.id.btn_commit);
        waitFor("the registration", register::isFinishing);
        assertEquals(register.getString(R.string.register_success_text), lastToast());
        next(MainActivity.class);
        // A successful registration stores the phone as the saved login name.
        assertEquals(phone, pref("LOGIN_NAME"));
    }

    /** J03: the button waits for a full name and a password; a wrong password or number is told. */
    @Test
    public void loginWantsAFullNameAndPasswordAndTellsWhatIsWrong() {
        Account account = newAccount();
        LoginActivity login = open(LoginActivity.class);
        View button = login.findViewById(R.id.btn_login);
        assertFalse(button.isEnabled());
        // Dropping the first digit leaves 10 digits, which is not a full number, so the button
        // stays disabled even though a password is present.
        type(login, R.id.et_input_mobile, account.phone.substring(1));
        type(login, R.id.et_input_pwd, "wrong");
        assertFalse(button.isEnabled());

        // With 12 digits the button is enabled, but the screen rejects the format locally with
        // mobile_format_error.
        type(login, R.id.et_input_mobile, account.phone + "0");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.mobile_format_error), text(login, R.id.login_prompt));
        // The prompt must hide first; otherwise the next wait could match old prompt text.
        waitFor("the prompt to go", () -> login.findViewById(R.id.login_prompt).getVisibility() != View.VISIBLE);
        type(login, R.id.et_input_mobile, account.phone);
        click(login, R.id.btn_login);
        // The password field still holds "wrong" from above.
        waitFor("the refusal", () -> text(login, R.id.login_prompt).equals("Wrong password"));

        type(login, R.id.et_input_mobile, account.phone);
        type(login, R.id.et_input_pwd, account.pwd);
        click(login, R.id.btn_login);
        waitFor("the login", login::isFinishing);
        next(MainActivity.class);
        // A successful login saves the password.
        assertEquals(account.pwd, pref("PASSWORD"));
    }

    /** J04: a code sent to the account resets its password; a wrong code is refused. */
    @Test
    public void forgottenPasswordIsResetWithACode() {
        Account account = newAccount();
        click(open(LoginActivity.class), R.id.btn_forget_pwd);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        type(forget, R.id.et_input_mobile, account.phone);
        click(forget, R.id.btn_get_verify_code);
        waitFor("the code", () -> server().lastCode(account.phone) != null);
        type(forget, R.id.et_input_pwd, "newpass1");
        type(forget, R.id.et_verify_code, "x");
        click(forget, R.id.btn_commit);
        // Here the refusal is a toast, unlike the prompt on the register screen.
        waitFor("the refusal", () -> "Wrong verification code".equals(lastToast()));

        type(forget, R.id.et_verify_code, server().lastCode(account.phone));
        click(forget, R.id.btn_commit);
        waitFor("the reset", forget::isFinishing);
        assertEquals(forget.getString(R.string.reset_pwd_success_text), lastToast());
        // Updated so that login() types the new password.
        account.pwd = "newpass1";
        login(account);
    }

    /** J05: a gesture drawn twice alike in the user centre, switched on, locks the next login until drawn. */
    @Test
    public void gestureSetInTheUserCentreUnlocksTheNextLogin() {
        UserCenterActivity centre = userCentre(login(newAccount()));
        click(centre, R.id.ll_modify_gesture);
        GestureLockerActivity locker = next(GestureLockerActivity.class);
        View grid = locker.findViewById(R.id.gesture_lock_view);
        waitFor("the grid laid out", () -> grid.getWidth() > 0);
        // Two different patterns in a row give the differ prompt. Drawing the same pattern twice
        // then saves it and closes the locker.
        AppHost.draw(grid, "0125");
        AppHost.draw(grid, "0124");
        assertEquals(locker.getString(R.string.gesture_differ_text), text(locker, R.id.tv_gesture_prompt));
        AppHost.draw(grid, "0125");
        AppHost.draw(grid, "0125");
        waitFor("the gesture saved", locker::isFinishing);
        // Clicked on the user centre only after the locker has closed.
        click(centre, R.id.gesture_switch);
        // The RECEIVER_CHANGE_USERINFO broadcast is what the test accepts as proof that the switch
        // was stored.
        waitFor("the switch saved", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "RECEIVER_CHANGE_USERINFO".equals(i.getAction())));

        LoginActivity login = open(LoginActivity.class);
        // Nothing is typed, so the test relies on the screen already holding this account's name
        // and password.
        click(login, R.id.btn_login);
        waitFor("the login", login::isFinishing);
        // With the gesture switched on, login leads to the lock screen instead of Main.
        GestureLockerInterceptActivity lock = next(GestureLockerInterceptActivity.class);
        View lockGrid = lock.findViewById(R.id.gesture_lock_view);
        waitFor("the grid laid out", () -> lockGrid.getWidth() > 0);
        AppHost.draw(lockGrid, "0124");
        assertEquals(lock.getString(R.string.gesture_wrong_text), text(lock, R.id.tv_gesture_prompt));
        // A wrong pattern keeps the lock open and shows gesture_wrong_text.
        assertFalse(lock.isFinishing());
        AppHost.draw(lockGrid, "0125");
        next(MainActivity.class);
    }

    /** J06: logging out in the user centre closes every screen, forgets the login and opens Login. */
    @Test
    public void logoutClosesEveryScreenAndOpensLogin() {
        MainActivity main = login(newAccount());
        UserCenterActivity centre = userCentre(main);
        click(centre, R.id.btn_logout);
        // Checked straight after the click, without waiting: logout finishes both screens
        // synchronously.
        assertTrue(main.isFinishing());
        assertTrue(centre.isFinishing());
        next(LoginActivity.class);
        assertEquals("", pref("LOGIN_NAME"));
        assertEquals("", pref("PASSWORD"));
    }

    /** J07: back on Main warns first, and a second back within 2 s closes the app. */
    @Test
    public void backTwiceOnMainClosesTheApp() {
        MainActivity main = login(newAccount());
        // Only ACTION_DOWN is dispatched for each press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.double_click_exit), lastToast());
        assertFalse(main.isFinishing());
        // The second press comes at once, far inside the 2 s window, because the looper clock is
        // never advanced.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
