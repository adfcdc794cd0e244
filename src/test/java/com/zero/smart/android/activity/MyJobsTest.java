/*
 * Drives the profile area's secondary screens: feedback, the message center, push notifications
 * and the push switch, about, the FAQ web page and voice commands. Each test acts as a user, then
 * checks toasts, views, server API replies, or Robolectric's notification-manager shadow and
 * started-activity queue. Reading the shadows makes notification counts exact and lets a tap be
 * followed through the intent it sends. Helpers at the top count matching rows and bind a device
 * whose first status has already reached the server.
 */
package com.zero.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.jpush.JPushFunction;
import com.zero.smart.android.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Feedback, messages, push, about, settings, FAQ and voice (jobs J66-J72), through their
 * screens against the stand-ins.
 */
public class MyJobsTest extends AppTestBase {

    /**
     * Counts the views under the list whose text contains the given text. FIND_VIEWS_WITH_TEXT
     * matches contained text without regard to case, so "added you" counts every message that has
     * the phrase.
     */
    private static int count(ViewGroup list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    /** Binds a light and waits until the server has had its first status, as with a light in use. */
    private static String bindLight(Account a) {
        String mac = a.bind("82");
        // The device list reply contains "deviceData" only after a status has arrived, so the wait
        // ends once that word appears anywhere in it.
        waitFor("the light's status on the server", () -> a.call("apiDeviceList", "{}").toString().contains("deviceData"));
        return mac;
    }

    @Test
    public void sendFeedbackButNotEmpty() {
        Account a = newAccount();
        login(a);
        FeedbackActivity feedback = open(FeedbackActivity.class);
        // Committing with both fields empty is refused with a toast before anything is sent.
        click(feedback, R.id.btn_commit);
        assertEquals(feedback.getString(R.string.empty_remark_contact), lastToast());

        type(feedback, R.id.edit_feedback, "The lamp flickers");
        type(feedback, R.id.et_contact, a.phone);
        click(feedback, R.id.btn_commit);
        waitFor("the feedback sent", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), lastToast());
    }

    @Test
    public void listTheMessagesOnceEachRefresh() {
        Account a = newAccount();
        Account b = newAccount();
        // b is added to a's starting family before signing in, so exactly one "added you" message
        // exists when the center opens.
        addMember(a, a.familyId, b);
        login(b);
        MyMessageCenterActivity messages = open(MyMessageCenterActivity.class);
        ViewGroup list = messages.findViewById(R.id.xrv_my_msg);
        waitFor("the message listed", () -> count(list, "added you") == 1);
        // A single system-message row shows that the first load did not list the message twice.
        assertEquals(1, count(list, messages.getString(R.string.system_msg_text)));

        String cabin = a.call("apiFamilyAdd", "{\"familyName\":\"Cabin\"}").getAsJsonObject("data").get("id").getAsString();
        addMember(a, cabin, b);
        ((XRecyclerView) list).refresh();
        waitFor("the new message listed", () -> count(list, "Cabin") == 1);
        assertEquals(2, count(list, "added you"));
    }

    private static void addMember(Account admin, String familyId, Account member) {
        admin.call("apiFamilyAddMember", "{\"familyId\":\"" + familyId + "\",\"memberAccount\":\"" + member.phone + "\",\"roleType\":2}");
    }

    /** J68: a door sensor's alarm is pushed as a notification that opens the sensor; with push off none comes. */
    @Test
    public void anAlarmIsPushedAndOpensItsSensorUnlessPushIsOff() throws Exception {
        Account a = newAccount();
        String mac = a.bind("79");
        login(a);
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        devices().alarm(mac);
        waitFor("the alarm's notification", () -> notifications.size() == 1);
        // Sending the notification's content intent acts as a tap. MainActivity comes up first,
        // and the sensor's screen is then awaited among the started activities.
        notifications.getAllNotifications().get(0).contentIntent.send();
        idle();
        next(MainActivity.class);
        // A one-element array lets the polling lambda hand the matched intent out, since a lambda
        // can only capture effectively final locals.
        Intent[] detail = new Intent[1];
        waitFor("the sensor's screen", () -> {
            detail[0] = shadowOf(app).getNextStartedActivity();
            return detail[0] != null && new ComponentName(app, DeviceDetailActivity.class).equals(detail[0].getComponent());
        });
        assertEquals(DeviceUtils.findDeviceByMac(mac).getId(), detail[0].getStringExtra("INTENT_DEVICE_ID"));

        click(open(SettingActivity.class), R.id.sw_push_msg);
        waitFor("push off", () -> JPushFunction.getInstance().isPushStopped());
        devices().reset(mac);
        devices().alarm(mac);
        // Each alarm record contains ": alarm" once, so after two alarms the split yields three
        // parts. This wait ends when the second alarm is on the server, even though no
        // notification should come for it.
        waitFor("the second alarm's message", () -> a.call("apiMsgRecordList", "{}").toString().split(": alarm").length == 3);
        // The sleep and idle give any late notification time to arrive, so a count still at 1
        // shows that push was really off.
        Thread.sleep(500);
        idle();
        assertEquals(1, notifications.size());
    }

    /** J68: a custom message without extras is shown all the same, and its tap opens the app. */
    @Test
    public void aMessageWithoutExtrasIsShownAndOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Builds the broadcast the JPush SDK sends for a custom message, with a message, a title
        // and an id but no extras.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "Welcome home")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "Message")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 1L));
        idle();
        assertEquals(1, notifications.size());
        notifications.getAllNotifications().get(0).contentIntent.send();
        idle();
        // With no extras to route on, the tap opens the splash screen.
        next(SplashActivity.class);
    }

    @Test
    public void switchingPushOffStopsIt() {
        Account a = newAccount();
        login(a);
        SettingActivity setting = open(SettingActivity.class);
        assertTrue(((Switch) setting.findViewById(R.id.sw_push_msg)).isChecked());
        click(setting, R.id.sw_push_msg);
        waitFor("push stopped", () -> JPushFunction.getInstance().isPushStopped());
        // Logging in again returns the account's settings, where pushAppMsgSwitch is expected to
        // read 2 after the switch is turned off.
        assertTrue(a.call("apiMemberLogin", "{\"loginName\":\"" + a.phone + "\",\"passwd\":\"" + a.pwd + "\"}")
                .toString().contains("\"pushAppMsgSwitch\":2"));
    }

    /** J69: About shows the version name the manifest gives. */
    @Test
    public void aboutShowsTheVersionName() {
        assertEquals("1.0", text(open(AboutActivity.class), R.id.tv_app_version));
    }

    @Test
    public void theFaqPageLoads() throws Exception {
        FqaActivity fqa = open(FqaActivity.class);
        // The web view's last URL must be the server base plus appFaqServlet. The page is then
        // fetched directly over HTTP, because Robolectric's WebView does not load the content.
        String url = shadowOf((WebView) fqa.findViewById(R.id.wv_fqa)).getLastLoadedUrl();
        assertEquals(standIns.serverUrl() + "appFaqServlet", url);
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop also stops on 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                page.write(buffer, 0, n);
            }
        }
        assertTrue(page.toString("UTF-8").contains("Which devices can I add?"));
    }

    @Test
    public void aVoiceCommandGetsItsAnswer() {
        Account a = newAccount();
        // The light is bound, and already reporting status, before sign-in, so the command has a
        // device to act on.
        String mac = bindLight(a);
        login(a);
        VoiceActivity voice = open(VoiceActivity.class);
        type(voice, R.id.et_voice_cmd, "Light Off");
        click(voice, R.id.btn_send);
        ViewGroup items = voice.findViewById(R.id.ll_voice_items);
        // One child in the list is the single answer card, with the command as its title and the
        // device's reply as its content.
        waitFor("the answer", () -> items.getChildCount() == 1);
        assertEquals("Light Off", ((TextView) items.getChildAt(0).findViewById(R.id.tv_voice_title)).getText().toString());
        assertEquals("Light Switch: Off", ((TextView) items.getChildAt(0).findViewById(R.id.tv_voice_content)).getText().toString());
        waitFor("the light off", () -> devices().status(mac).startsWith("0000"));
    }
}
