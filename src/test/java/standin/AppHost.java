package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.widget.RecyclerView;
import com.android.internal.widget.ViewPager;
import com.zero.base.widget.picker_view.adapter.ArrayWheelAdapter;
import com.zero.base.widget.picker_view.lib.WheelView;
import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app for a person: the stand-ins (AppTestBase starts them), then the launcher screen
 * under Robolectric, driven by line commands read from stdin. After each step it prints the
 * screen's visible texts and view ids. Screens the app starts are opened, finished ones closed,
 * their results handed to the screens that asked for them, and the one below resumed, as a device
 * would. The screen is a phone's width and tall enough for about a dozen list rows.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class AppHost extends AppTestBase {

    private static final String HELP = "commands: show | type <id> <text> | click <id> [n] | tap <text> [n] | swipe <text>"
            + " | touch <id> <x%>,<y%> [<x%>,<y%>] | draw <id> <cells 0-8, e.g. 0125> | page <n> | back [times] | wait <seconds>"
            + " | deny | photo | scan <text> | notification | code <phone or e-mail> | device <type> <mac> | alarm <mac>"
            + " | unplug <mac> | plug <mac> | quit";

    /**
     * The action of the intent a permission request starts; open() recognises it by this, since
     * that intent names no component.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** What the photo command answers: the album, the camera and the crop. */
    private static final Set<String> PHOTO_APPS = new HashSet<>(Arrays.asList(Intent.ACTION_PICK,
            MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP"));

    private final PrintStream out = System.out;
    /**
     * Bottom screen first; the last entry is the top screen, the one commands act on.
     */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    /**
     * Screens covered by another, already paused and stopped; close() skips those steps for them
     * and pump() restarts the top one.
     */
    private final Set<ActivityController<?>> stopped = new HashSet<>();
    /** The screens started for a result, with what the screen that started them asked. */
    private final Map<ActivityController<?>, Request> requests = new HashMap<>();
    /**
     * Notifications already printed, so show() prints each only once.
     */
    private final Set<Notification> notified = new HashSet<>();
    /**
     * How many toasts have already been printed; show() prints only the last one when this count
     * rises.
     */
    private int toasts;
    /**
     * At most one pairing device at a time; it is closed before it is replaced and when the
     * session ends.
     */
    private PairingDevice pairing;
    /** A permission request waiting for the person's answer. */
    private Request permission;
    /** The album, camera or crop asked for last, waiting for a picture. */
    private Request photoApp;

    /** A start for a result: the screen that asked, and what it started with which request code. */
    private static class Request {
        final Activity caller;
        final IntentForResult started;

        Request(Activity caller, IntentForResult started) {
            this.caller = caller;
            this.started = started;
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        out.println("stand-ins: server " + standIns.serverUrl() + ", broker port " + standIns.mqttPort());
        out.println(HELP);
        // the phone is on a Wi-Fi network, which Wi-Fi pairing hands to the device
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home net");
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This may give no pairing device; every later use checks for null.
        pairing = standIns.applySettings();
        // as the launcher starts it
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The launcher screen gets 1.5 s, and the screens it starts are opened before the first
        // print.
        pump(1500);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The session ends on quit, at the end of input, or once the app has closed its last
        // screen.
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            // The limit of 3 keeps everything after the second word whole, so "type name Ann Lee"
            // types "Ann Lee"; an empty line gives "" and acts as show.
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].equals("quit")) {
                break;
            }
            try {
                pump(step(w));
            } catch (Exception | AssertionError e) {
                out.println("! " + e.getMessage());
            }
            show();
        }
        // Cleared so that closing every screen at the end hands no results to screens that are
        // about to close too.
        requests.clear();
        // Top screen first, as a device closes them.
        for (int i = stack.size() - 1; i >= 0; i--) {
            close(stack.get(i));
        }
        if (pairing != null) {
            pairing.close();
        }
    }

    /** Does one command; returns how long to run the app afterwards, in ms. */
    private long step(String[] w) throws Exception {
        Activity top = stack.get(stack.size() - 1).get();
        // Everything after the command word, e.g. "tap Save 2" gives "Save 2".
        String rest = w.length > 2 ? w[1] + " " + w[2] : w.length > 1 ? w[1] : "";
        // Any command answers a pending permission dialog; deny then only lets the app run.
        if (permission != null) {
            // a person answers the permission dialog before anything else: Deny with deny, else Allow
            answerPermission(!w[0].equals("deny"));
        }
        switch (w[0]) {
            case "deny":
                return 1500;
            case "show":
            case "":
                return 100;
            case "type":
                ((TextView) find(w[1], 0)).setText(w.length > 2 ? w[2] : "");
                return 300;
            case "click": {
                View v = find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                if (!v.isEnabled()) {
                    throw new IllegalArgumentException(w[1] + " is disabled");
                }
                // a tap on a view that takes no clicks lands on the clickable view round it, such as a list row
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return 1500;
            }
            case "tap": {
                // A trailing number picks the n-th match, counting from 0, e.g. "tap OK 1" is the
                // second "OK".
                Matcher m = Pattern.compile("(.*\\S)\\s+(\\d+)").matcher(rest);
                View v = m.matches() ? findText(m.group(1), Integer.parseInt(m.group(2))) : null;
                touch(v != null ? v : findText(rest, 0), 0.5f, 0.5f, 0.5f, 0.5f);
                return 1500;
            }
            case "swipe": {
                // the row showing the text, swiped from right to left
                View row = findText(rest, 0);
                // This climbs to the list's direct child, which is the row.
                while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView || row.getParent() instanceof AbsListView)) {
                    row = (View) row.getParent();
                }
                // The swipe runs from 90% to 10% of the row's width at mid-height.
                touch(row, 0.9f, 0.5f, 0.1f, 0.5f);
                return 1500;
            }
            case "touch": {
                // "touch map 50,50" gives one point, used as both start and end; "10%,50% 90%,50%"
                // is a drag. The numbers are percentages, so 50 becomes 0.5.
                String[] a = w[2].split("[\\s,%]+");
                float[] p = new float[4];
                for (int i = 0; i < 4; i++) {
                    // With one point, entries 2 and 3 repeat entries 0 and 1.
                    p[i] = Float.parseFloat(a[i < a.length ? i : i - 2]) / 100;
                }
                touch(find(w[1], 0), p[0], p[1], p[2], p[3]);
                return 1500;
            }
            case "draw":
                draw(find(w[1], 0), w[2]);
                return 1500;
            case "page":
                for (View root : windows()) {
                    for (View v : shown(root, View.NO_ID)) {
                        if (v instanceof ViewPager) {
                            ((ViewPager) v).setCurrentItem(Integer.parseInt(w[1]), false);
                            return 300;
                        }
                    }
                }
                throw new IllegalArgumentException("no pages on this screen");
            case "back":
                // Presses stop once the top screen is finishing, so later presses do not reach the
                // screen below it within this command.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0 && !top.isFinishing(); i--) {
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                return 1500;
            case "wait":
                // "wait 2.5" runs the app for 2500 ms.
                return Math.round(Double.parseDouble(w[1]) * 1000);
            case "code":
                out.println("code for " + w[1] + ": " + server().lastCode(w[1]));
                return 0;
            case "device":
                // a new device of this type, known to the server for a code or QR bind, in pairing mode
                server().expectDevice(w[2].toUpperCase(), w[1]);
                out.println("device " + w[2].toUpperCase() + " of type " + w[1] + " waits to be added");
                if (pairing != null) {
                    pairing.close();
                }
                pairing = new PairingDevice(w[1], w[2].toUpperCase(), server());
                return 0;
            case "alarm":
                devices().alarm(w[1].toUpperCase());
                return 1500;
            case "unplug":
                devices().unplug(w[1].toUpperCase());
                return 0;
            case "plug":
                devices().plug(w[1].toUpperCase());
                return 1500;
            case "photo":
                answerPhoto();
                return 1500;
            case "scan":
                showToCamera(top, rest);
                return 1500;
            case "notification":
                tapNotification();
                return 1500;
            default:
                out.println(HELP);
                return 0;
        }
    }

    /** The n-th shown view with this id name, topmost window first. */
    private View find(String idName, int n) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> found = new ArrayList<>();
        List<View> roots = windows();
        // Walked from the end of windows() so that matches in the topmost window come first.
        for (int i = roots.size() - 1; i >= 0; i--) {
            found.addAll(shown(roots.get(i), id));
        }
        // getIdentifier gives 0 for an unknown id name.
        if (id == 0 || found.size() <= n) {
            throw new IllegalArgumentException("no view " + idName + (n > 0 ? " " + n : "") + " on this screen");
        }
        return found.get(n);
    }

    /** The n-th shown view showing exactly this text, topmost window first. */
    private View findText(String text, int n) {
        List<View> found = new ArrayList<>();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View v : shown(roots.get(i), View.NO_ID)) {
                // The match is exact after trimming, so a part of a text does not match.
                if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
                    found.add(v);
                }
            }
        }
        if (found.size() <= n) {
            throw new IllegalArgumentException("no \"" + text + "\"" + (n > 0 ? " " + n : "") + " on this screen");
        }
        return found.get(n);
    }

    /**
     * A finger put down on the view at the first point (fractions of its width and height), moved
     * to the second, then lifted; the events go through the view's window, as a touch screen's do.
     */
    private static void touch(View v, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        // The events go to the root view, which reads window coordinates, so the view's own
        // fractions are offset by where it lies in its window.
        v.getLocationInWindow(at);
        // Ten moves make a swipe; the same start and end point makes a plain tap with no moves.
        int moves = x1 == x2 && y1 == y2 ? 0 : 10;
        long down = SystemClock.uptimeMillis();
        // Index 0 is the down event, 1 to moves the moves, moves + 1 the up. A tap (moves 0) gives
        // down and up at the same point; a swipe gives down at f 0, moves at f 0.1 to 1.0, and up
        // at f 1.
        for (int i = 0; i <= moves + 1; i++) {
            float f = Math.min(i, moves) / (float) Math.max(moves, 1);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart, so a swipe's eleven steps span 220 ms; changing the spacing
            // changes the speed lists and pagers see.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action,
                    at[0] + v.getWidth() * (x1 + (x2 - x1) * f), at[1] + v.getHeight() * (y1 + (y2 - y1) * f), 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling lets the work the touch posted run before the command returns.
        idle();
    }

    /**
     * The views under root (itself included) that are shown and lie across the screen's width
     * (pages of a pager to the side are not), with this id, or all of them for NO_ID.
     */
    public static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        // (Robolectric lays a WebView out at no size)
        if (root.isShown() && at[0] < root.getRootView().getWidth() && (at[0] + root.getWidth() > 0 || root instanceof WebView)) {
            if (id == View.NO_ID || root.getId() == id) {
                found.add(root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(shown(((ViewGroup) root).getChildAt(i), id));
                }
            }
        }
        return found;
    }

    /** Draws a finger across the cells (0-8, row by row) of a 3x3 gesture grid, then lifts it. */
    public static void draw(View grid, String cells) {
        // Cells are squares a third of the shorter side, centred in the grid: a 300x400 grid gives
        // size 100 and a 50 px top margin, so cell 4 centres at (150, 200).
        float size = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int cell = cells.charAt(i) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, action,
                    (grid.getWidth() - size * 3) / 2 + size * (cell % 3 + 0.5f),
                    (grid.getHeight() - size * 3) / 2 + size * (cell / 3 + 0.5f), 0);
            // These coordinates are the grid's own, so the events go straight to the grid rather
            // than through its window.
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The top screen's window and the windows above it (its dialogs and pop-ups). */
    private List<View> windows() {
        // the screens below, their windows and the windows made with them as context
        Set<Object> below = new HashSet<>();
        // All but the top screen.
        for (int i = 0; i < stack.size() - 1; i++) {
            below.add(stack.get(i).get());
            below.add(stack.get(i).get().getWindow().getDecorView());
        }
        List<View> list = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // A window is left out when it is a lower screen's own window or was made with a lower
            // screen as context.
            if (!below.contains(root) && !below.contains(owner(root)) && root.isShown()) {
                list.add(root);
            }
        }
        return list;
    }

    /** The screen whose context made a window, or the context it was made with. */
    private static Context owner(View root) {
        Context owner = root.getContext();
        // Unwraps context wrappers until an Activity is reached or there is no base context.
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper && ((ContextWrapper) owner).getBaseContext() != null) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner;
    }

    /**
     * Runs the app for about ms (its clock in step with the wall clock), opening the screens it
     * starts and closing those it finishes.
     */
    private void pump(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // A do-while, so pump(0) still idles once and opens or closes the screens the app started
        // or finished.
        do {
            idle();
            // Opening a screen can start more screens, so this repeats until nothing new was
            // started.
            for (List<IntentForResult> starts; !(starts = started()).isEmpty(); ) {
                for (IntentForResult started : starts) {
                    open(started);
                }
            }
            // A copy, because close() removes screens from the stack while this loop runs.
            for (ActivityController<?> screen : new ArrayList<>(stack)) {
                if (screen.get().isFinishing()) {
                    close(screen);
                }
            }
            // The top screen is in stopped only when a screen above it has just closed; it comes
            // back as a device would bring it back.
            if (!stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1))) {
                stack.get(stack.size() - 1).restart().resume();
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    /** The screens the app started since the last call, in the order it started them. */
    private static List<IntentForResult> started() {
        List<IntentForResult> starts = new ArrayList<>();
        // Each start sits both in the instrumentation's list, with its request code, and in the
        // application's list; taking it from both keeps the two in step.
        for (IntentForResult started; (started = ReflectionHelpers.callInstanceMethod(
                Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "getNextStartedActivityForResult")) != null; ) {
            // the same start, in Robolectric's list without request codes
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            starts.add(started);
        }
        // Robolectric hands them out last first
        Collections.reverse(starts);
        return starts;
    }

    /** Opens the screen the app started, or tells of what it asked of the system or another app. */
    private void open(IntentForResult started) {
        Intent intent = started.intent;
        ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // A request code below 0 is a start that expects no result, so nothing is handed back when
        // that screen closes.
        Request request = below == null || started.requestCode < 0 ? null : new Request(below.get(), started);
        // An intent naming no component opens no screen here: it is a permission request or an
        // action meant for another app.
        if (intent.getComponent() == null) {
            if (REQUEST_PERMISSIONS.equals(intent.getAction()) && request != null) {
                permission = request;
                out.println("  (the app asks for " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                        + ": deny refuses, any other command allows)");
                return;
            }
            boolean photo = PHOTO_APPS.contains(intent.getAction()) && request != null;
            if (photo) {
                photoApp = request;
            }
            out.println("  (another app asked: " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
                    + (intent.getType() == null ? "" : " " + intent.getType()) + (photo ? "; photo answers" : "") + ")");
            return;
        }
        // The screens are only marked finishing here; the next pass of pump() closes them.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // the screen of that class nearest the top, and those above it, make way for the new one
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    for (ActivityController<?> screen : stack.subList(i, stack.size())) {
                        screen.get().finish();
                    }
                    break;
                }
            }
        }
        // The screen below is paused before the new one is built and stopped only after the new
        // one is set up, as on a device.
        if (below != null && !stopped.contains(below)) {
            below.pause();
        }
        try {
            ActivityController<?> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
            if (request != null) {
                requests.put(screen, request);
            }
            stack.add(screen.setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && !stopped.contains(below)) {
            below.stop();
            stopped.add(below);
        }
    }

    /** Closes a screen; its result, if it was started for one, reaches the screen that asked. */
    private void close(ActivityController<?> screen) {
        // A screen in stopped was already paused and stopped when one opened over it.
        if (!stopped.remove(screen)) {
            screen.pause().stop();
        }
        Request request = requests.remove(screen);
        // The result is handed over only while the screen that asked still exists.
        if (request != null && !request.caller.isDestroyed()) {
            answer(request, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        }
        screen.destroy();
        stack.remove(screen);
        // as on a device, the dialogs and pop-ups a closed screen left open close with it
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (owner(root) == screen.get()) {
                WindowManagerGlobal.getInstance().removeView(root, true);
            }
        }
    }

    private static void answer(Request request, int resultCode, Intent data) {
        // The screen that asked gets the result for the intent it started with, so its request
        // code is matched.
        shadowOf(request.caller).receiveResult(request.started.intent, resultCode, data);
    }

    /** The permission dialog answered, as a person taps Allow or Deny on it. */
    private void answerPermission(boolean allow) {
        Request request = permission;
        permission = null;
        String[] names = request.started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result per permission name, all the same answer.
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // The application's permissions are updated as well, so later permission checks agree
            // with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
        }
        out.println("  (" + (allow ? "allowed" : "denied") + ")");
        // RESULT_OK carrying the names and results, in the same extras the system's permission
        // dialog returns.
        answer(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * The album, camera or crop asked for last answers with a plain picture: the album with a
     * picture file, the camera with its photo written where it was asked to be, the crop with the
     * picture at the size asked, in "data".
     */
    private void answerPhoto() throws IOException {
        if (photoApp == null) {
            throw new IllegalArgumentException("no album, camera or crop was asked for");
        }
        Request request = photoApp;
        // Each request is answered once; a second photo command fails until another album, camera
        // or crop is asked for.
        photoApp = null;
        Intent asked = request.started.intent;
        Intent result = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) || Intent.ACTION_PICK.equals(asked.getAction())) {
            // The album answers with a picture file of its own in the cache, while the camera
            // writes to the path the app put in EXTRA_OUTPUT and answers with no data.
            Uri uri = Intent.ACTION_PICK.equals(asked.getAction())
                    ? Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"))
                    : asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File file = new File(uri.getPath());
            file.getParentFile().mkdirs();
            try (OutputStream photo = new FileOutputStream(file)) {
                // A 640x480 JPEG at quality 90.
                picture(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, photo);
            }
            result.setData(Intent.ACTION_PICK.equals(asked.getAction()) ? uri : null);
        } else {
            // The crop answers with a bitmap of the size asked, 150x150 when outputX or outputY is
            // missing.
            result.putExtra("data", picture(asked.getIntExtra("outputX", 150), asked.getIntExtra("outputY", 150)));
        }
        answer(request, Activity.RESULT_OK, result);
    }

    private static Bitmap picture(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(70, 130, 180));
        return picture;
    }

    /** Taps the newest notification the app posted, as in the notification shade. */
    private static void tapNotification() throws PendingIntent.CanceledException {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        StatusBarNotification newest = null;
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            // With >=, the later of two notifications with the same post time wins.
            if (newest == null || n.getPostTime() >= newest.getPostTime()) {
                newest = n;
            }
        }
        if (newest == null) {
            throw new IllegalArgumentException("no notification");
        }
        // An auto-cancel notification leaves the list as it would leave the shade.
        if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(newest.getTag(), newest.getId());
        }
        // pump() opens the screens the content intent starts.
        newest.getNotification().contentIntent.send();
    }

    /** Prints the top screen: each shown text and each id a person can act on. */
    private void show() {
        if (stack.isEmpty()) {
            out.println("--- the app has closed ---");
            return;
        }
        out.println("--- " + stack.get(stack.size() - 1).get().getClass().getSimpleName() + " ---");
        for (View root : windows()) {
            for (View v : shown(root, View.NO_ID)) {
                // Only ids in the app's own resource range (top byte 0x7f) are named; NO_ID is -1
                // and fails the > 0 test.
                String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "";
                if (v instanceof TextView) {
                    TextView t = (TextView) v;
                    // An empty field shows its hint in brackets; other texts are shown in quotes.
                    String text = t.getText().length() == 0 && t.getHint() != null ? "(" + t.getHint() + ")" : "\"" + t.getText() + "\"";
                    // An empty text is printed only when it is an edit field or has an app id.
                    if (t.getText().length() > 0 || v instanceof EditText || !id.isEmpty()) {
                        out.println("  " + id + text + (v instanceof CompoundButton ? ((CompoundButton) v).isChecked() ? " on" : " off" : "")
                                + (v.isEnabled() ? "" : " (disabled)"));
                    }
                } else if (v instanceof WebView) {
                    out.println("  " + id + "WebView " + shadowOf((WebView) v).getLastLoadedUrl());
                } else if (v instanceof WheelView) {
                    // The wheel's adapter is read from its field; with no adapter an empty text is
                    // printed.
                    ArrayWheelAdapter<?> wheel = ReflectionHelpers.getField(v, "adapter");
                    out.println("  " + id + "WheelView \"" + (wheel == null ? "" : wheel.getItemText(((WheelView) v).getCurrentItem())) + "\"");
                } else if (!id.isEmpty() && (v.isClickable() || !(v instanceof ViewGroup))) {
                    // an image shows the resource it was made from, else a picture's size
                    Drawable image = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
                    // 0 when the picture was not made from a resource.
                    int res = image == null ? 0 : shadowOf(image).getCreatedFromResId();
                    out.println("  " + id + v.getClass().getSimpleName() + (res > 0 ? " " + v.getResources().getResourceEntryName(res)
                            : image instanceof BitmapDrawable ? " picture " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() : ""));
                }
            }
        }
        for (StatusBarNotification n : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
            // add() is false for a notification already printed.
            if (notified.add(n.getNotification())) {
                out.println("  notification: " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " - " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("  toast: " + lastToast());
        }
    }
}
