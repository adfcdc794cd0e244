package com.zero.smart.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zero.base.widget.picker_view.lib.WheelView;
import com.zero.smart.android.activity.LoginActivity;
import com.zero.smart.android.activity.MainActivity;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.zxing.camera.CameraManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.Devices;
import standin.StandIns;
import zero.com.lib.handler.AbstractDeviceHandler;
import zero.com.lib.mqtt.DataMqttClient;

/**
 * Runs the app (its real ZeroApplication and screens) under Robolectric against the stand-ins:
 * a broker, the cloud server and the devices, started for each test class on free ports (or those
 * the system properties standin.mqttPort and standin.httpPort name) before the app is created,
 * with the app's server address pointed at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final long TIMEOUT_MS = 15000;
    private static final Random RANDOM = new Random();

    protected static StandIns standIns;

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        // 0 for either port lets StandIns pick a free one.
        standIns = StandIns.start(Integer.getInteger("standin.mqttPort", 0), Integer.getInteger("standin.httpPort", 0));
        // Set before Robolectric creates the app, which reads these addresses.
        System.setProperty("zero.server", standIns.serverUrl());
        System.setProperty("zero.push", "tcp://127.0.0.1:" + standIns.mqttPort());
        System.setProperty("zero.lan", "127.0.0.1");
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
        System.clearProperty("zero.server");
        System.clearProperty("zero.push");
    }

    /** Each test starts as a new process would: no member, family or device cached. */
    @Before
    public void freshProcess() throws Exception {
        // Clears the AccountManager singleton by reflection; the field name must match the class.
        Field cache = AccountManager.class.getDeclaredField("accountManager");
        cache.setAccessible(true);
        cache.set(null, null);
        // mCallbacks is static and would otherwise carry the last test's handlers over.
        AbstractDeviceHandler.mCallbacks.clear();
    }

    /** Closes every screen the test opened, last first, so no MQTT client outlives the test. */
    @After
    public void closeScreens() {
        // Screens are closed last opened first. A screen the app has already destroyed throws, and
        // is skipped.
        Collections.reverse(screens);
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen the app has destroyed already
            }
        }
        screens.clear();
    }

    protected static CloudServer server() {
        return standIns.server();
    }

    protected static Devices devices() {
        return standIns.devices();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock kept in step with the wall clock, until the condition holds;
     * fails after 15 s naming what was awaited.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, TIMEOUT_MS, condition);
    }

    /** As waitFor(what, condition), failing after timeoutMs. */
    protected static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The message rounds the timeout down to whole seconds: 1500 ms reads "1 s".
                fail("waited " + timeoutMs / 1000 + " s for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Advances the looper clock by the 10 ms just slept, so delayed posts fall due as they
            // would in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its component explicitly.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            // Recorded before setup, so closeScreens reaches a screen even when setup throws.
            screens.add(controller);
            // setup takes the screen through create, start and resume and makes it visible.
            T activity = controller.setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen the app started last, which must be of the expected class. */
    protected <T extends Activity> T next(Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each started screen can be opened once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started; expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    protected static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        view.setText(text);
        idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a new phone account on the server the way the app does (code, then register). */
    protected static Account newAccount() {
        Account account = new Account();
        // "139" and eight zero-padded digits make an 11-digit number: 5 gives "13900000005".
        account.phone = String.format(Locale.ROOT, "139%08d", RANDOM.nextInt(100000000));
        account.pwd = "secret1";
        post("apiMemberSendSms", null, "{\"phone\":\"" + account.phone + "\"}");
        JsonObject member = post("apiMemberRegister", null, "{\"loginName\":\"" + account.phone
                + "\",\"passwd\":\"" + account.pwd + "\",\"validCode\":\"" + server().lastCode(account.phone)
                + "\",\"loginType\":1}").getAsJsonObject("data");
        account.token = member.get("token").getAsString();
        account.memberId = member.get("id").getAsString();
        account.familyId = member.get("curFamilyId").getAsString();
        return account;
    }

    /** Signs in through the login screen and waits until home shows the account's devices, MQTT connected. */
    protected MainActivity login(Account account) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_input_mobile, account.phone);
        type(login, R.id.et_input_pwd, account.pwd);
        click(login, R.id.btn_login);
        waitFor("the login answer", login::isFinishing);
        MainActivity main = next(MainActivity.class);
        waitForDevices(account.macs.toArray(new String[0]));
        return main;
    }

    /**
     * Waits until home holds exactly these devices and MQTT is connected to the current family's
     * topic: login may return while the last test's devices still show, before MQTT connects.
     */
    protected static void waitForDevices(String... macs) {
        waitFor("home with " + Arrays.toString(macs) + " and MQTT", () -> {
            Set<String> held = new HashSet<>();
            for (Device device : AccountManager.getInstance().getDeviceList()) {
                held.add(device.getDeviceMac());
            }
            DataMqttClient mqtt = ZeroApplication.getInstance().getMqttClient();
            // Compared as sets, so order and duplicates do not matter. The MQTT client and its
            // connection may still be null while the app starts.
            return held.equals(new HashSet<>(Arrays.asList(macs))) && mqtt != null && mqtt.getClient() != null
                    && mqtt.getClient().isConnected() && mqtt.getSubTopic().equals(AccountManager.getInstance().getMember().getCurFamilySubTopic());
        });
    }

    /** The texts of the views with this id in the rows of the screen's list, top to bottom. */
    protected static List<String> texts(Activity activity, int listId, int id) {
        return texts(laidOut(activity.findViewById(listId)), id);
    }

    /** The texts of the views with this id in the list's rows, top to bottom. */
    protected static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Clicks the view with the id (0: the row itself) in the row of the screen's list that shows the text. */
    protected static void clickRow(Activity activity, int listId, int id, String text) {
        ViewGroup list = laidOut(activity.findViewById(listId));
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // An id of 0 clicks the row itself.
            if (!found.isEmpty()) {
                (id == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(id)).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The view group laid out, so that a list's rows show its current data. */
    protected static ViewGroup laidOut(View view) {
        // Lays the view out at a fixed 1080x1920 with exact specs, so its rows show its current
        // data.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return (ViewGroup) view;
    }

    /** The app's text of a string resource. */
    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static void wheel(Activity activity, int id, int item) {
        ((WheelView) activity.findViewById(id)).setCurrentItem(item);
    }

    /** The text a view of the screen shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows exactly this text, or null. */
    protected static View row(ViewGroup list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // findViewsWithText matches substrings and ignores case, so an exact comparison is
            // needed.
            if (((TextView) view).getText().toString().equals(text)) {
                // Climbs to the list's direct child, the row that holds the text.
                while (view.getParent() != list) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        return null;
    }

    /** The row of the list that shows exactly this text, once the list shows it. */
    protected static View awaitRow(ViewGroup list, String text) {
        waitFor("a row " + text, () -> row(list, text) != null);
        // Looked up again because the wait keeps only whether a row was there.
        return row(list, text);
    }

    protected static View row(Activity activity, int listId, String text) {
        return awaitRow(activity.findViewById(listId), text);
    }

    /** Back from a screen once it closes: its result, if it set one, reaches the caller, which resumes. */
    protected static void back(Activity caller, Activity closed) {
        waitFor(closed.getLocalClassName() + " to close", closed::isFinishing);
        // A screen that set no result reports RESULT_CANCELED with no intent, and nothing is
        // delivered.
        if (shadowOf(closed).getResultCode() != Activity.RESULT_CANCELED || shadowOf(closed).getResultIntent() != null) {
            shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        }
        // Nothing resumes the caller on its own here, so it is resumed by hand.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        idle();
    }

    /**
     * The phone's back camera shows the text as a QR code to the screen that scans: the preview
     * surface comes up (the screen opens the camera through its CameraManager), then one NV21
     * preview frame of the code, white round it, reaches the preview callback.
     */
    protected static void showToCamera(Activity screen, String text) throws WriterException {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0 gives the screen a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        SurfaceView surface = find(screen.getWindow().getDecorView(), SurfaceView.class);
        if (surface == null) {
            throw new IllegalArgumentException("no camera preview on this screen");
        }
        // The surface callbacks run by hand; the screen opens the camera from them.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Reads CameraManager's private mCamera field; the name must match that class.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "mCamera");
        int width = camera.getParameters().getPreviewSize().width;
        int height = camera.getParameters().getPreviewSize().height;
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luminance plane plus interleaved chroma at a quarter resolution
        // each. For 640x480 that is 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 0x80 is neutral chroma. The loop below overwrites only the luminance bytes.
        Arrays.fill(frame, (byte) 0x80);
        // The code is centred on the shorter side: at 640x480, side is 480, left 80 and top 0.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                // Dark modules get luminance 0. Everything else, the border included, gets 255,
                // which is white.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The first view of the type under the view, itself included, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // A view that is not a ViewGroup ends the loop at once, as a leaf.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject post(String func, String token, String body) {
        try {
            // The token is sent only when one is given, since registration runs before there is
            // one.
            URL url = new URL(standIns.serverUrl() + "data?func=" + func + (token == null ? "" : "&token=" + token));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            JsonObject envelope = new JsonParser().parse(answer.toString("UTF-8")).getAsJsonObject();
            // Any code other than "ok" fails the test, with the server's summary in the message.
            assertEquals(func + ": " + envelope.get("summary"), "ok", envelope.get("code").getAsString());
            return envelope;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** An account on the server, for arranging what a job starts from. */
    protected static class Account {
        public String phone, pwd, token, memberId, familyId;
        /** The devices bound through bind(), which login() waits to see on home. */
        public final List<String> macs = new ArrayList<>();

        /** Calls the server as this account; the answer must be ok. Returns the whole answer. */
        public JsonObject call(String func, String jsonBody) {
            return post(func, token, jsonBody);
        }

        /** Binds a new device of the type to the account's current family; returns its MAC. */
        public String bind(String type) {
            // 48 random bits as 12 upper-case hex digits. The server is told to expect the device
            // before the bind call.
            String mac = String.format(Locale.ROOT, "%012X", RANDOM.nextLong() & 0xFFFFFFFFFFFFL);
            server().expectDevice(mac, type);
            call("apiDeviceBind", "{\"deviceMac\":\"" + mac + "\",\"familyId\":\"" + familyId + "\"}");
            // Recorded so that login() waits for this device on home.
            macs.add(mac);
            return mac;
        }
    }
}
