/*
 * Drives the timing features of one bound device through its detail screen: a countdown, and a
 * repeating timer that is added, edited, switched off and deleted. openSocket binds the device,
 * signs in, and opens the screen only once the app's device list shows the device online with
 * data. It also stores the device's MAC in the mac field, which timers and the status checks read,
 * so each test calls openSocket first. Results are checked in the device's status, the server's
 * timer list and the screen.
 */
package com.zero.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.zero.base.widget.picker_view.lib.WheelView;
import com.zero.smart.android.AppTestBase;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.AccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Countdown (J39) and device timers (J40, J41) on a socket, through the device screen.
 */
public class TimerJobsTest extends AppTestBase {
    /**
     * MAC of the device bound by openSocket; it is null until openSocket runs.
     */
    private String mac;

    @Test
    public void countdownIsSentAndTheDeviceScreenShowsItsTip() {
        DeviceDetailActivity detail = openSocket(newAccount());
        click(detail, R.id.tv_count_down);
        CountDownActivity countDown = next(CountDownActivity.class);
        click(countDown, R.id.layout_status);
        OptionSelectActivity status = next(OptionSelectActivity.class);
        row(status, R.id.xrv_option_select, "Off").performClick();
        back(countDown, status);
        // Index 5 on the second wheel gives the tip "Off in 5 min", so that index stands for five
        // minutes.
        wheel(countDown, R.id.options2, 5);
        click(countDown, R.id.rl_operation);
        back(detail, countDown);

        // The device must report exactly this status string once the countdown has been sent.
        waitFor("the countdown on the socket", () -> devices().status(mac).equals("0001000500"));
        TextView tip = detail.findViewById(R.id.tv_count_down_tip);
        waitFor("the countdown tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals("Off in 5 min", tip.getText().toString());
    }

    @Test
    public void deviceTimerIsAddedEditedSwitchedOffAndDeleted() {
        Account account = newAccount();
        DeviceDetailActivity detail = openSocket(account);
        click(detail, R.id.tv_timer);
        TimerListActivity list = next(TimerListActivity.class);

        click(list, R.id.rl_operation);
        TimerAddActivity add = next(TimerAddActivity.class);
        wheel(add, R.id.wv_hour, 7);
        wheel(add, R.id.wv_minute, 30);
        click(add, R.id.rl_operation);
        // Saving is refused in a fixed order: first for missing repeat days, then for a missing
        // function, each with its own toast.
        assertEquals(text(R.string.timer_repeat_is_empty), lastToast());
        click(add, R.id.layout_repeat);
        OptionSelectActivity days = next(OptionSelectActivity.class);
        row(days, R.id.xrv_option_select, "Mon").performClick();
        // Picking Mon and Fri makes the row's repeat text "Mon Fri", which is checked after
        // trimming.
        row(days, R.id.xrv_option_select, "Fri").performClick();
        click(days, R.id.rl_operation);
        back(add, days);
        click(add, R.id.rl_operation);
        assertEquals(text(R.string.timer_func_is_empty), lastToast());
        click(add, R.id.layout_func);
        SelectDeviceFuncListActivity funcs = next(SelectDeviceFuncListActivity.class);
        row(funcs, R.id.xrv_device_func_select, "Switch").performClick();
        OptionSelectActivity values = next(OptionSelectActivity.class);
        row(values, R.id.xrv_option_select, "Off").performClick();
        back(funcs, values);
        back(add, funcs);
        click(add, R.id.rl_operation);
        waitFor("the timer saved", add::isFinishing);
        back(list, add);

        View timer = row(list, R.id.xrv_timer, "07:30");
        assertEquals("Mon Fri", ((TextView) timer.findViewById(R.id.tv_repeat)).getText().toString().trim());
        timer.performClick();
        TimerAddActivity edit = next(TimerAddActivity.class);
        assertEquals("Switch: Off", ((TextView) edit.findViewById(R.id.tv_func)).getText().toString());
        assertEquals("Mon Fri", ((TextView) edit.findViewById(R.id.tv_repeat)).getText().toString());
        // Moving the minute wheel to 45 turns the 07:30 row into 07:45.
        wheel(edit, R.id.wv_minute, 45);
        click(edit, R.id.rl_operation);
        waitFor("the timer changed", edit::isFinishing);
        back(list, edit);

        timer = row(list, R.id.xrv_timer, "07:45");
        timer.findViewById(R.id.sw_timer).performClick();
        // The wait ends when the first timer on the server reports excuteStatus "2" after the
        // switch is tapped.
        waitFor("the timer off on the server", () -> "2".equals(timers(account).get(0)
                .getAsJsonObject().get("excuteStatus").getAsString()));
        timer.findViewById(R.id.btn_delete).performClick();
        waitFor("the timer deleted on the server", () -> timers(account).size() == 0);
        waitFor("the empty image", () -> list.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
    }

    private JsonArray timers(Account account) {
        // Queries by the mac field, so this works only after openSocket has run.
        return account.call("apiDeviceTimerList", "{\"deviceMac\":\"" + mac + "\"}").getAsJsonArray("data");
    }

    /** Binds a socket, signs in and opens the socket's screen once home has it online. */
    private DeviceDetailActivity openSocket(Account account) {
        mac = account.bind("84");
        login(account);
        Device[] device = new Device[1];
        // The loop keeps polling until the app's device list has this MAC with online status 1 and
        // non-null data; if several entries match, the last one is kept.
        waitFor("the socket online at home", () -> {
            for (Device d : AccountManager.getInstance().getDeviceList()) {
                if (d.getDeviceMac().equals(mac) && d.getOnlineStatus() == 1 && d.getDeviceData() != null) {
                    device[0] = d;
                }
            }
            return device[0] != null;
        });
        return open(new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("INTENT_DEVICE_ID", device[0].getId()));
    }
}
