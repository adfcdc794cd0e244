package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.widget.ViewPager;
import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the app for a person: the stand-ins (AppTestBase starts them), then the launcher screen
 * under Robolectric, driven by line commands read from stdin. After each step it prints the
 * screen's visible texts and view ids. Screens the app starts are opened, finished ones closed
 * and the one below resumed, as a device would.
 */
public class AppHost extends AppTestBase {

    private static final String HELP = "commands: show | type <id> <text> | click <id> [n] | draw <id> <cells 0-8, e.g. 0125>"
            + " | page <n> | back [times] | wait <seconds> | code <phone or e-mail>"
            + " | device <type> <mac> | alarm <mac> | quit";

    private final PrintStream out = System.out;
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final Set<ActivityController<?>> stopped = new HashSet<>();
    private int toasts;
    private PairingDevice pairing;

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
        // as the launcher starts it
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        pump(1500);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].equals("quit")) {
                break;
            }
            try {
                pump(step(w));
            } catch (RuntimeException | AssertionError e) {
                out.println("! " + e.getMessage());
            }
            show();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            close(stack.get(i));
        }
        if (pairing != null) {
            pairing.close();
        }
    }

    /** Does one command; returns how long to run the app afterwards, in ms. */
    private long step(String[] w) {
        Activity top = stack.get(stack.size() - 1).get();
        switch (w[0]) {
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
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0 && !top.isFinishing(); i--) {
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                return 1500;
            case "wait":
                return Math.round(Double.parseDouble(w[1]) * 1000);
            case "code":
                out.println("code for " + w[1] + ": " + server().lastCode(w[1]));
                return 0;
            case "device":
                // a new device of this type in pairing mode, also known to the server for a code or QR bind
                if (pairing != null) {
                    pairing.close();
                }
                try {
                    pairing = new PairingDevice(w[1], w[2].toUpperCase(), server());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                server().expectDevice(w[2], w[1]);
                out.println("device " + w[2].toUpperCase() + " of type " + w[1] + " waits to be added");
                return 0;
            case "alarm":
                devices().alarm(w[1].toUpperCase());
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
        for (int i = roots.size() - 1; i >= 0; i--) {
            found.addAll(shown(roots.get(i), id));
        }
        if (id == 0 || found.size() <= n) {
            throw new IllegalArgumentException("no view " + idName + (n > 0 ? " " + n : "") + " on this screen");
        }
        return found.get(n);
    }

    /**
     * The views under root (itself included) that are shown and lie across the screen's width
     * (pages of a pager to the side are not), with this id, or all of them for NO_ID.
     */
    public static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        if (root.isShown() && at[0] < root.getRootView().getWidth() && at[0] + root.getWidth() > 0) {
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
        float size = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int cell = cells.charAt(i) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, action,
                    (grid.getWidth() - size * 3) / 2 + size * (cell % 3 + 0.5f),
                    (grid.getHeight() - size * 3) / 2 + size * (cell / 3 + 0.5f), 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The top screen's window and the windows above it (dialogs, pop-ups). */
    private List<View> windows() {
        Set<View> below = new HashSet<>();
        for (int i = 0; i < stack.size() - 1; i++) {
            below.add(stack.get(i).get().getWindow().getDecorView());
        }
        List<View> list = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!below.contains(root) && root.isShown()) {
                list.add(root);
            }
        }
        return list;
    }

    /**
     * Runs the app for about ms (its clock in step with the wall clock), opening the screens it
     * starts and closing those it finishes.
     */
    private void pump(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() == null) {
                    out.println("  (another app asked: " + intent.getAction() + ")");
                    continue;
                }
                ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (below != null && !stopped.contains(below)) {
                    below.pause();
                }
                try {
                    stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                if (below != null && !stopped.contains(below)) {
                    below.stop();
                    stopped.add(below);
                }
            }
            for (ActivityController<?> screen : new ArrayList<>(stack)) {
                if (screen.get().isFinishing()) {
                    close(screen);
                }
            }
            if (!stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1))) {
                stack.get(stack.size() - 1).restart().resume();
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    private void close(ActivityController<?> screen) {
        if (!stopped.remove(screen)) {
            screen.pause().stop();
        }
        screen.destroy();
        stack.remove(screen);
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
                String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "";
                if (v instanceof TextView) {
                    TextView t = (TextView) v;
                    String text = t.getText().length() == 0 && t.getHint() != null ? "(" + t.getHint() + ")" : "\"" + t.getText() + "\"";
                    if (t.getText().length() > 0 || v instanceof EditText || !id.isEmpty()) {
                        out.println("  " + id + text + (v instanceof CompoundButton ? ((CompoundButton) v).isChecked() ? " on" : " off" : "")
                                + (v.isEnabled() ? "" : " (disabled)"));
                    }
                } else if (!id.isEmpty() && (v.isClickable() || !(v instanceof ViewGroup))) {
                    out.println("  " + id + v.getClass().getSimpleName());
                }
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("  toast: " + lastToast());
        }
    }
}
