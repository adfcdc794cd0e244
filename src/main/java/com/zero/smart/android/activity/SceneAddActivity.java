/*
 * Collects the parts of a new scene, an icon, a name, condition items, task items and timer items,
 * and then saves it through SceneAddPresenter. Each section has an add button and clickable rows
 * that open SceneDeviceSelectActivity or TimerAddActivity for a result. onActivityResult appends
 * or replaces the returned item in the matching list by its pos field. Each adapter is built over
 * its list and redrawn after every change. When an adapter reports its list emptied, the section
 * hides its list and shows a placeholder. Saving needs a non-blank name, and on success the scene
 * is added to AccountManager's scene list and the screen closes.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.SceneItemAdapter;
import com.zero.smart.android.adapter.TimerItemAdapter;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.entity.SceneAddItem;
import com.zero.smart.android.entity.TimerAddEntity;
import com.zero.smart.android.presenter.SceneAddPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.DataUtils;
import com.zero.smart.android.utils.DeviceUtils;
import com.zero.smart.android.view.ISceneAddView;

import java.util.ArrayList;
import java.util.List;

public class SceneAddActivity extends BaseTitleActivity implements View.OnClickListener, ISceneAddView {
    /**
     * Request codes that tell onActivityResult which picker returned.
     */
    private static final int REQ_SEL_ICON = 1;
    private static final int REQ_SEL_CONDITION = 2;
    private static final int REQ_SEL_TASK = 3;
    private static final int REQ_SEL_TIMER = 4;

    private ImageView ivIcon;
    private EditText etSceneName;
    private TextView tvAddCondition;
    private TextView tvNoCondition;
    private SwipeMenuRecyclerView addConditionRecyclerView;
    private TextView tvAddTask;
    private TextView tvNoTask;
    private SwipeMenuRecyclerView addTaskRecyclerView;
    private TextView tvAddTimeTask;
    private TextView tvNoTimeTask;
    private SwipeMenuRecyclerView addTimeTaskRecyclerView;

    /**
     * Icon key taken from the icon picker's result; it stays unset if no icon is picked.
     */
    private String icon;//场景图标
    /**
     * Condition, task and timer items that are sent to addScene; each returned item's pos field
     * decides whether it is appended or replaces an entry.
     */
    private List<SceneAddItem> conditionList = new ArrayList<>();
    private List<SceneAddItem> taskList = new ArrayList<>();
    private List<TimerAddEntity> timerList = new ArrayList<>();

    private SceneItemAdapter conditionItemAdapter;
    private SceneItemAdapter taskItemAdapter;
    private TimerItemAdapter timerItemAdapter;
    private SceneAddPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
    }

    @Override
    public void init() {
        // The adapters are created here and get their listeners in bindListener, so init must run
        // first.
        conditionItemAdapter = new SceneItemAdapter(conditionList, this);
        taskItemAdapter = new SceneItemAdapter(taskList, this);
        timerItemAdapter = new TimerItemAdapter(timerList, this);
        mPresenter = new SceneAddPresenter(this);
    }

    @Override
    public void findViews() {
        ivIcon = find(R.id.iv_icon);
        etSceneName = find(R.id.et_scene_name);
        tvAddCondition = find(R.id.tv_add_condition);
        tvNoCondition = find(R.id.tv_no_condition);
        addConditionRecyclerView = find(R.id.smrv_add_condition);
        tvAddTask = find(R.id.tv_add_task);
        tvNoTask = find(R.id.tv_no_task);
        addTaskRecyclerView = find(R.id.smrv_add_task);
        tvAddTimeTask = find(R.id.tv_add_time_tast);
        tvNoTimeTask = find(R.id.tv_no_time_task);
        addTimeTaskRecyclerView = find(R.id.smrv_add_time_task);
    }

    @Override
    public void bindListener() {
        ivIcon.setOnClickListener(this);
        tvAddTask.setOnClickListener(this);
        // When the adapter reports the list empty, the section shows its placeholder again;
        // onActivityResult shows the list again when an item comes back.
        conditionItemAdapter.setCallbackListener(new SceneItemAdapter.CallbackListener() {
            @Override
            public void dataClear() {
                addConditionRecyclerView.setVisibility(View.GONE);
                tvNoCondition.setVisibility(View.VISIBLE);
            }

            @Override
            public void itemClick(int position) {
                SceneAddItem item = conditionList.get(position);
                // Stores the row index in the item so the edited item returned by the picker
                // replaces the same index instead of being appended.
                item.pos = position;
                // Sending an existing item makes SceneDeviceSelectActivity open directly at its
                // second step.
                Intent intent = new Intent(SceneAddActivity.this, SceneDeviceSelectActivity.class);
                intent.putExtra("INTENT_SCENE_ADD_ITEM", item);
                startActivityForResult(intent, REQ_SEL_CONDITION);
            }
        });
        tvAddCondition.setOnClickListener(this);
        taskItemAdapter.setCallbackListener(new SceneItemAdapter.CallbackListener() {
            @Override
            public void dataClear() {
                addTaskRecyclerView.setVisibility(View.GONE);
                tvNoTask.setVisibility(View.VISIBLE);
            }

            @Override
            public void itemClick(int position) {
                SceneAddItem item = taskList.get(position);
                item.pos = position;
                Intent intent = new Intent(SceneAddActivity.this, SceneDeviceSelectActivity.class);
                intent.putExtra("INTENT_SCENE_ADD_ITEM", item);
                startActivityForResult(intent, REQ_SEL_TASK);
            }
        });
        tvAddTimeTask.setOnClickListener(this);
        timerItemAdapter.setCallbackListener(new TimerItemAdapter.CallbackListener() {
            @Override
            public void dataClear() {
                addTimeTaskRecyclerView.setVisibility(View.GONE);
                tvNoTimeTask.setVisibility(View.VISIBLE);
            }

            @Override
            public void itemClick(int position) {
                // Sends type 0 plus the row's entity, with pos set to its index, so the result
                // replaces that row.
                Intent intent = new Intent(SceneAddActivity.this, TimerAddActivity.class);
                intent.putExtra("INTENT_TIMER_TYPE", 0);
                TimerAddEntity timerEntity = timerList.get(position);
                timerEntity.pos = position;
                intent.putExtra("INTENT_TIMER_ITEM", timerEntity);
                startActivityForResult(intent, REQ_SEL_TIMER);
            }
        });
    }

    @Override
    public void initViewData() {
        setTitle(R.string.new_scene_text);
        // Passes 0 for the left icon.
        setLeftText(R.string.cancel_text, 0);
        // The right button routes to this activity's onClick.
        setRightText(R.string.save_text, this);

        addConditionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addConditionRecyclerView.setAdapter(conditionItemAdapter);
        // Lists start hidden behind their placeholders and are shown only when they already hold
        // items.
        if (conditionList.size() > 0) {
            addConditionRecyclerView.setVisibility(View.VISIBLE);
            tvNoCondition.setVisibility(View.GONE);
        }

        addTaskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addTaskRecyclerView.setAdapter(taskItemAdapter);
        if (taskList.size() > 0) {
            addTaskRecyclerView.setVisibility(View.VISIBLE);
            tvNoTask.setVisibility(View.GONE);
        }

        addTimeTaskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addTimeTaskRecyclerView.setAdapter(timerItemAdapter);
        if (timerList.size() > 0) {
            addTimeTaskRecyclerView.setVisibility(View.VISIBLE);
            tvNoTimeTask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon:
                Intent intentSceneIcon = new Intent(SceneAddActivity.this, SceneIconSelectActivity.class);
                startActivityForResult(intentSceneIcon, REQ_SEL_ICON);
                break;

            // Saves the scene: a blank or whitespace-only name shows a toast and stops; otherwise
            // the icon, the name and all three lists go to the presenter, which calls
            // addSceneSuccess on success.
            case R.id.rl_operation:
                String sceneName = etSceneName.getText().toString().trim();
                if (TextUtils.isEmpty(sceneName)) {
                    ToastUtils.toast(this, R.string.scene_name_is_empty);
                    return;
                }
                mPresenter.addScene(icon, sceneName, conditionList, taskList, timerList);
                break;

            // Adding a condition or a task opens the device picker with the devices from
            // getBindDevicesByConnType(1) and no item, so it starts at its first step.
            case R.id.tv_add_condition:
                Intent intent = new Intent(SceneAddActivity.this, SceneDeviceSelectActivity.class);
                intent.putExtra("INTENT_DEVICES",
                        DeviceUtils.getBindDevicesByConnType(1));
                startActivityForResult(intent, REQ_SEL_CONDITION);
                break;

            case R.id.tv_add_task:
                Intent intentAddTast = new Intent(SceneAddActivity.this, SceneDeviceSelectActivity.class);
                intentAddTast.putExtra("INTENT_DEVICES",
                        DeviceUtils.getBindDevicesByConnType(1));
                startActivityForResult(intentAddTast, REQ_SEL_TASK);
                break;

            // Opens the timer editor with type 0 and no item, for a new timer.
            case R.id.tv_add_time_tast:
                Intent intentAddTimerTask = new Intent(SceneAddActivity.this, TimerAddActivity.class);
                intentAddTimerTask.putExtra("INTENT_TIMER_TYPE", 0);
                startActivityForResult(intentAddTimerTask, REQ_SEL_TIMER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_SEL_ICON:
                // The chosen scene supplies the icon, and it supplies a name only when the name
                // field is blank; the cursor is then moved to the end of that name.
                Scene scene = (Scene) data.getSerializableExtra("INTENT_SCENE_ITEM");
                if (scene != null) {
                    icon = scene.getIcon();
                    if (TextUtils.isEmpty(etSceneName.getText().toString().trim())) {
                        etSceneName.setText(scene.getSceneName());
                        etSceneName.setSelection(scene.getSceneName().length());
                    }
                    ivIcon.setImageResource(DataUtils.getSceneIcon(icon));
                }
                break;

            case REQ_SEL_CONDITION:
                if (data != null) {
                    addConditionRecyclerView.setVisibility(View.VISIBLE);
                    tvNoCondition.setVisibility(View.GONE);
                    SceneAddItem item = (SceneAddItem) data.getSerializableExtra("INTENT_SCENE_ADD_ITEM");
                    // pos -1 means a new item that is appended; any other pos replaces in place.
                    // For example pos 2 in a list of 4 removes index 2 and inserts the new item at
                    // 2, so the size stays 4.
                    if (item.pos == -1) {
                        conditionList.add(item);
                    } else {
                        conditionList.remove(item.pos);
                        conditionList.add(item.pos, item);
                    }
                    conditionItemAdapter.notifyDataSetChanged();
                }
                break;

            case REQ_SEL_TASK:
                if (data != null) {
                    addTaskRecyclerView.setVisibility(View.VISIBLE);
                    tvNoTask.setVisibility(View.GONE);
                    SceneAddItem item = (SceneAddItem) data.getSerializableExtra("INTENT_SCENE_ADD_ITEM");
                    if (item.pos == -1) {
                        taskList.add(item);
                    } else {
                        taskList.remove(item.pos);
                        taskList.add(item.pos, item);
                    }
                    taskItemAdapter.notifyDataSetChanged();
                }
                break;

            case REQ_SEL_TIMER:
                if (data != null) {
                    addTimeTaskRecyclerView.setVisibility(View.VISIBLE);
                    tvNoTimeTask.setVisibility(View.GONE);
                    // The timer result is read under INTENT_TIMER_ADD, which is a different key
                    // from the INTENT_TIMER_ITEM used when sending.
                    TimerAddEntity timerEntity = (TimerAddEntity) data.getSerializableExtra("INTENT_TIMER_ADD");
                    if (timerEntity.pos == -1) {
                        timerList.add(timerEntity);
                    } else {
                        timerList.remove(timerEntity.pos);
                        timerList.add(timerEntity.pos, timerEntity);
                    }
                    timerItemAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void addSceneSuccess(Scene scene) {
        // Appends the saved scene to AccountManager's current scene list and then closes this
        // screen.
        AccountManager.getInstance().getCurSceneList().add(scene);
        finish();
    }
}
