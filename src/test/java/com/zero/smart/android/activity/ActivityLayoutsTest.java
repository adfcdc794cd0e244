/*
 * Checks, under Robolectric, that each screen in the SCREENS table starts and that every view id
 * listed for it is found and is an instance of the listed class. The single test walks the table
 * row by row. It sets up each activity and drains the main looper, then looks up each id and notes
 * any missing or wrongly typed view in one shared report. One run therefore lists every failure at
 * once instead of stopping at the first, and the report must come out empty.
 */
package com.zero.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zero.base.widget.picker_view.lib.WheelView;
import com.zero.smart.android.R;
import com.zero.smart.android.zxing.view.QrCodeFinderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens each first-commit screen that needs no extras and no logged-in member, and finds the views
 * its code looks up, of the types it casts them to.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLayoutsTest {

    /** Screen, the layout its views come from, then each looked-up id with the type it is cast to. */
    private static final Object[][] SCREENS = {
            {AboutActivity.class, R.layout.activity_about, R.id.tv_app_version, TextView.class},
            {AddFamilyActivity.class, R.layout.activity_add_family, R.id.et_family_name, EditText.class,
                    R.id.iv_clear, ImageView.class, R.id.xrv_room_list, XRecyclerView.class,
                    R.id.tv_add_other_room, TextView.class},
            {AddShareMemberActivity.class, R.layout.activity_add_share_member, R.id.et_member_contact, EditText.class,
                    R.id.btn_sure, TextView.class},
            {ChooseLanguageActivity.class, R.layout.activity_my_choose_language, R.id.list_language, ListView.class},
            {CountDownActivity.class, R.layout.activity_count_down, R.id.options1, WheelView.class,
                    R.id.options2, WheelView.class, R.id.layout_status, View.class, R.id.tv_status, TextView.class},
            {DeviceBindResultActivity.class, R.layout.fragment_match_result, R.id.layout_result_content, View.class,
                    R.id.tv_back, TextView.class, R.id.tv_match_status, TextView.class, R.id.tv_match_tip, TextView.class,
                    R.id.btn_set_room, Button.class, R.id.btn_complete, Button.class, R.id.iv_match_status, ImageView.class},
            {DeviceCodeActivity.class, R.layout.activity_device_code, R.id.et_device_code, EditText.class,
                    R.id.btn_commit, TextView.class},
            {DeviceTypeSelectActivity.class, R.layout.activity_device_select, R.id.xrv_device_type_select,
                    XRecyclerView.class},
            {FamilyManagerActivity.class, R.layout.activity_family_manager, R.id.iv_empty, ImageView.class,
                    R.id.xrv_family_manager, XRecyclerView.class, R.id.tv_add_family, TextView.class,
                    R.id.activity_family_manager, RelativeLayout.class},
            {FamilyMemberActivity.class, R.layout.activity_family_member, R.id.ll_input_account, LinearLayout.class,
                    R.id.ll_account_info, LinearLayout.class, R.id.tv_user_name, TextView.class,
                    R.id.tv_account, TextView.class, R.id.et_account, EditText.class},
            {FamilyNameActivity.class, R.layout.activity_family_name, R.id.et_family_name, EditText.class,
                    R.id.iv_clear, ImageView.class},
            {FeedbackActivity.class, R.layout.activity_feedback, R.id.edit_feedback, EditText.class,
                    R.id.et_contact, EditText.class, R.id.btn_commit, TextView.class},
            {LoginActivity.class, R.layout.activity_login, R.id.login_prompt, TextView.class,
                    R.id.et_input_mobile, EditText.class, R.id.et_input_pwd, EditText.class,
                    R.id.btn_forget_pwd, TextView.class, R.id.btn_login, TextView.class,
                    R.id.btn_register_imm, TextView.class},
            {MyDeviceShareActivity.class, R.layout.activity_my_device_share, R.id.my_share_list, ViewPager.class,
                    R.id.rl_send_share, RelativeLayout.class, R.id.rb_send_share, RadioButton.class,
                    R.id.bg_send_share, RadioButton.class, R.id.rl_receive_share, RelativeLayout.class,
                    R.id.rb_receive_share, RadioButton.class, R.id.bg_receive_share, RadioButton.class},
            {MyMessageCenterActivity.class, R.layout.activity_my_message, R.id.no_data_prompt, RelativeLayout.class,
                    R.id.xrv_my_msg, XRecyclerView.class},
            {QrCodeActivity.class, R.layout.activity_qr_code, R.id.input_mac_address, TextView.class,
                    R.id.qr_code_iv_flash_light, ImageView.class, R.id.qr_code_tv_flash_light, TextView.class,
                    R.id.qr_code_view_finder, QrCodeFinderView.class, R.id.qr_code_ll_flash_light, View.class,
                    R.id.qr_code_view_stub, ViewStub.class, R.id.qr_code_view_background, View.class},
            {RegisterActivity.class, R.layout.activity_register, R.id.reg_prompt, TextView.class,
                    R.id.iv_back, ImageView.class, R.id.btn_to_login, TextView.class, R.id.et_input_mobile, EditText.class,
                    R.id.et_input_pwd, EditText.class, R.id.et_verify_code, EditText.class,
                    R.id.btn_get_verify_code, TextView.class, R.id.btn_commit, TextView.class},
            {RepeatDayActivity.class, R.layout.activity_repeat_day},
            {SceneAddActivity.class, R.layout.activity_add_scene, R.id.iv_icon, ImageView.class,
                    R.id.et_scene_name, EditText.class, R.id.tv_add_condition, TextView.class,
                    R.id.tv_no_condition, TextView.class, R.id.smrv_add_condition, SwipeMenuRecyclerView.class,
                    R.id.tv_add_task, TextView.class, R.id.tv_no_task, TextView.class,
                    R.id.smrv_add_task, SwipeMenuRecyclerView.class, R.id.tv_add_time_tast, TextView.class,
                    R.id.tv_no_time_task, TextView.class, R.id.smrv_add_time_task, SwipeMenuRecyclerView.class},
            {SceneDeviceSelectActivity.class, R.layout.fragment_scene_device_first_step_sel,
                    R.id.xrv_device_select, XRecyclerView.class},
            {SceneIconSelectActivity.class, R.layout.activity_scene_icon_select, R.id.xrv_scene_icon_select,
                    XRecyclerView.class},
            {SelectDeviceFuncListActivity.class, R.layout.activity_select_device_func_list,
                    R.id.xrv_device_func_select, XRecyclerView.class},
    };

    /**
     * The warning is suppressed for the unchecked cast of each row's first cell. Rows are plain
     * Object arrays, so every cell is recovered by a cast. A row whose cells after the layout are
     * not id and class pairs would fail with a cast error or an index past the end.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void eachScreenOpensWithTheViewsItLooksUp() {
        // Problems are appended rather than asserted on the spot, so later rows are still checked
        // after a failure. Each entry is one line, either "layout: no name" or "layout: name is
        // ActualClass, not Expected".
        StringBuilder failures = new StringBuilder();
        for (Object[] screen : SCREENS) {
            // Cell 0 is the activity class. The cast cannot be checked at run time because the
            // array's element type is Object.
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so views set in any of those steps are in place before they are looked up.
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // Runs tasks posted to the main looper during startup, so the lookups see the view
            // tree as it stands once that queued work has run.
            shadowOf(Looper.getMainLooper()).idle();
            // The layout id is turned into its entry name only to label report lines. It is never
            // checked against what the activity actually set as its content view.
            String layout = activity.getResources().getResourceEntryName((Integer) screen[1]);
            // Cells from index 2 come in pairs: an even index holds the id and the next index
            // holds the class. The AboutActivity row has length 4, so the loop runs once with i =
            // 2. The RepeatDayActivity row has length 2, so the loop is skipped and that row only
            // checks that the screen opens.
            for (int i = 2; i < screen.length; i += 2) {
                int id = (Integer) screen[i];
                Class<?> castTo = (Class<?>) screen[i + 1];
                View view = activity.findViewById(id);
                // The name is resolved before the null check so that both kinds of report line can
                // name the id.
                String name = activity.getResources().getResourceEntryName(id);
                if (view == null) {
                    failures.append(layout).append(": no ").append(name).append('\n');
                } else if (!castTo.isInstance(view)) {
                    failures.append(layout).append(": ").append(name).append(" is ").append(view.getClass().getName())
                            .append(", not ").append(castTo.getSimpleName()).append('\n');
                }
            }
        }
        // Comparing against "" makes a failing run print the whole report as the
        // expected-versus-actual difference.
        assertEquals("", failures.toString());
    }
}
