/*
 * Edits an existing scene (its icon, name, trigger conditions, tasks and timers) and then saves or
 * deletes it through SceneEditPresenter. The Scene passed in INTENT_SCENE_ITEM drives everything:
 * initViewData asks for its full detail, and getSceneSuccess stores that detail and requests the
 * function list of each device involved. getSceneFunctionListSuccess turns each answer into
 * condition and task rows, while timers are converted directly. Add and edit screens are started
 * for result with the REQ_ codes, and onActivityResult merges what comes back through the addXData
 * methods, which keep each list, adapter and empty-state view in step.
 */
package com.zero.smart.android.activity;

import android.app.Activity;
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
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.entity.SceneAddItem;
import com.zero.smart.android.entity.SceneDetail;
import com.zero.smart.android.entity.TimerAddEntity;
import com.zero.smart.android.presenter.GetSceneFunctionListPresenter;
import com.zero.smart.android.presenter.SceneEditPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.DataUtils;
import com.zero.smart.android.utils.DeviceUtils;
import com.zero.smart.android.utils.FamilyUtils;
import com.zero.smart.android.view.IGetSceneFunctionListView;
import com.zero.smart.android.view.ISceneEditView;
import com.zero.smart.android.widget.ConfirmDialog;
import com.zero.smart.android.widget.ConfirmDialogTypeEnum;

import java.util.ArrayList;
import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;

public class SceneUpdateActivity extends BaseTitleActivity implements View.OnClickListener,
        ISceneEditView, IGetSceneFunctionListView  {

    /**
     * These request codes route results in onActivityResult, so each value must stay distinct from
     * the others.
     */
    private static final int REQ_SEL_ICON = 1;

    private static final int REQ_SEL_CONDITION   = 2;
    private static final int REQ_SEL_TASK        = 3;
    private static final int REQ_SEL_TIMER       = 4;

    /**
     * The scene being edited. Its id is used to fetch detail and to delete, and the icon picker
     * changes its icon in place before it is saved.
     */
    private Scene scene;
    /**
     * Set by getSceneSuccess before any function list is requested, so getSceneFunctionListSuccess
     * can always read it when a response arrives.
     */
    private SceneDetail sceneDetail;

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

    private TextView tvDelScene;

    private SceneItemAdapter conditionItemAdapter;
    /**
     * Each list is shared with its adapter and is changed here only by the clear in
     * onActivityResult and by the addXData methods, each of which ends with notifyDataSetChanged.
     */
    private List<SceneAddItem> conditionList = new ArrayList<>();
    private SceneItemAdapter taskItemAdapter;
    private List<SceneAddItem> taskList = new ArrayList<>();
    private TimerItemAdapter timerItemAdapter;
    private List<TimerAddEntity> timerList = new ArrayList<>();

    private SceneEditPresenter mPresenter;

    private List<DeviceFuncModel> devices = new ArrayList<>();

    private GetSceneFunctionListPresenter getSceneFunctionListPresenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_scene);
    }

    @Override public void init() {
        // Without a scene there is nothing to edit, so the screen closes at once and no adapters
        // or presenters are created.
        scene = (Scene)getIntent().getSerializableExtra("INTENT_SCENE_ITEM");
        if (scene == null) {
            finish();
            return;
        }

        conditionItemAdapter = new SceneItemAdapter(conditionList, this);
        taskItemAdapter = new SceneItemAdapter(taskList, this);
        timerItemAdapter = new TimerItemAdapter(timerList, this);

        mPresenter = new SceneEditPresenter(this);

        getSceneFunctionListPresenter = new GetSceneFunctionListPresenter(this);
    }

    @Override public void findViews() {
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

        tvDelScene = find(R.id.tv_del_scene);
    }

    @Override public void bindListener() {
        ivIcon.setOnClickListener(this);
        tvAddTask.setOnClickListener(this);
        tvDelScene.setOnClickListener(this);

        //---------------------条件编辑-----------------------//
        conditionItemAdapter.setCallbackListener(new SceneItemAdapter.CallbackListener() {
            // Called by the adapter when its list becomes empty, to swap the list for the
            // empty-state text; the addXData methods swap them back.
            @Override public void dataClear() {
                addConditionRecyclerView.setVisibility(View.GONE);
                tvNoCondition.setVisibility(View.VISIBLE);
            }

            // Recording pos in the item sends the row index with it, so a returned item that keeps
            // it makes addConditionData replace that row instead of appending.
            @Override public void itemClick(int pos) {
                SceneAddItem item = conditionList.get(pos);
                item.pos = pos;
                Intent intent = new Intent(SceneUpdateActivity.this, SceneDeviceSelectActivity.class);
                intent.putExtra("INTENT_SCENE_ADD_ITEM", item);
                startActivityForResult(intent, REQ_SEL_CONDITION);
            }
        });

        tvAddCondition.setOnClickListener(this);
        //---------------------条件编辑-----------------------//

        //---------------------执行编辑-----------------------//
        taskItemAdapter.setCallbackListener(new SceneItemAdapter.CallbackListener() {
            @Override public void dataClear() {
                addTaskRecyclerView.setVisibility(View.GONE);
                tvNoTask.setVisibility(View.VISIBLE);
            }

            @Override public void itemClick(int pos) {
                SceneAddItem item = taskList.get(pos);
                item.pos = pos;
                Intent intent = new Intent(SceneUpdateActivity.this, SceneDeviceSelectActivity.class);
                intent.putExtra("INTENT_SCENE_ADD_ITEM", item);
                startActivityForResult(intent, REQ_SEL_TASK);
            }
        });
        //---------------------执行编辑-----------------------//

        //---------------------定时编辑-----------------------//
        timerItemAdapter.setCallbackListener(new TimerItemAdapter.CallbackListener() {
            @Override public void dataClear() {
                addTimeTaskRecyclerView.setVisibility(View.GONE);
                tvNoTimeTask.setVisibility(View.VISIBLE);
            }

            // The result is read under INTENT_TIMER_ADD rather than the INTENT_TIMER_ITEM key sent
            // here; addTimerData replaces the row at the returned entity's pos.
            @Override public void itemClick(int pos) {
                Intent intent = new Intent(SceneUpdateActivity.this, TimerAddActivity.class);
                intent.putExtra("INTENT_TIMER_TYPE", 0);
                TimerAddEntity entity = timerList.get(pos);
                entity.pos = pos;
                intent.putExtra("INTENT_TIMER_ITEM", entity);
                startActivityForResult(intent, REQ_SEL_TIMER);
            }
        });
        tvAddTimeTask.setOnClickListener(this);
        //---------------------定时编辑-----------------------//
    }

    @Override public void initViewData() {
        setTitle(R.string.edit_scene_text);
        setLeftText(R.string.cancel_text, 0);
        setRightText(R.string.save_text, this);

        //填充数据
        etSceneName.setText(scene.getSceneName());
        // 默认光标放在后面
        etSceneName.setSelection(scene.getSceneName().length());

        addConditionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addConditionRecyclerView.setAdapter(conditionItemAdapter);
        // On first display the lists are still empty, because they fill only once the detail
        // request below answers, so these checks leave the empty-state text showing until then.
        if(conditionList.size() > 0) {
            addConditionRecyclerView.setVisibility(View.VISIBLE);
            tvNoCondition.setVisibility(View.GONE);
        }

        addTaskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addTaskRecyclerView.setAdapter(taskItemAdapter);

        if(taskList.size() > 0) {
            addTaskRecyclerView.setVisibility(View.VISIBLE);
            tvNoTask.setVisibility(View.GONE);
        }

        addTimeTaskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addTimeTaskRecyclerView.setAdapter(timerItemAdapter);
        if(timerList.size() > 0) {
            addTimeTaskRecyclerView.setVisibility(View.VISIBLE);
            tvNoTimeTask.setVisibility(View.GONE);
        }

        //获取情景模式详细数据
        mPresenter.getScene(scene.getId());

        // The stored icon string is mapped to a drawable, the same mapping used after a new icon
        // is picked.
        int resId = DataUtils.getSceneIcon(scene.getIcon());
        ivIcon.setImageResource(resId);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon: {
                //情景模式图标选择
                Intent intent = new Intent(this, SceneIconSelectActivity.class);
                startActivityForResult(intent, REQ_SEL_ICON);
            }
            break;

            // Save: a blank name stops with a toast. Otherwise the scene, the trimmed name and all
            // three current lists go to the presenter in one update.
            case R.id.rl_operation: {
                String title = etSceneName.getText().toString().trim();
                if(TextUtils.isEmpty(title)) {
                    ToastUtils.toast(this, R.string.scene_name_is_empty);
                    return;
                }

                //服务器更新数据
                mPresenter.updateScene(scene, title, conditionList, taskList, timerList);
            }
            break;

            case R.id.tv_add_condition: {
                // The condition chosen replaces any existing one when it comes back (see
                // onActivityResult), so a cancelled choice keeps it.
                Intent intent = new Intent(this, SceneDeviceSelectActivity.class);
                // Unlike the row-click path, no item is sent here, so the selection screen
                // receives no row index to send back.
                intent.putExtra("INTENT_DEVICES", DeviceUtils.getAllBindDevices());
                startActivityForResult(intent, REQ_SEL_CONDITION);
            }

            break;

            case R.id.tv_add_task: {
                Intent intent = new Intent(this, SceneDeviceSelectActivity.class);
                intent.putExtra("INTENT_DEVICES", DeviceUtils.getAllBindDevices());
                startActivityForResult(intent, REQ_SEL_TASK);
            }
            break;

            case R.id.tv_add_time_tast: {
                Intent intent = new Intent(this, TimerAddActivity.class);
                intent.putExtra("INTENT_TIMER_TYPE", 0);
                startActivityForResult(intent, REQ_SEL_TIMER);
            }
            break;

            case R.id.tv_del_scene: {
                // 删除情景模式
                ConfirmDialog dialog = new ConfirmDialog(this, ConfirmDialogTypeEnum.DIALOG_TYPE_SURE_CANCEL);
                dialog.setDialogTitle(R.string.dialog_delete_title_text);
                // Only onSure deletes; onOk and onCancel do nothing here.
                dialog.setConfirmOnClickListener(new ConfirmDialog.ConfirmOnClickListener() {
                    @Override public void onOk() {}

                    @Override public void onSure() {
                        mPresenter.deleteScene(scene.getId());
                    }

                    @Override public void onCancel() {}
                });
                dialog.show();
            }
            break;
            default:
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled screen leaves every list and the icon as they
        // were.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SEL_ICON:
                    Scene temp = (Scene) data.getSerializableExtra("INTENT_SCENE_ITEM");
                    if (temp != null) {
                        // Only the icon is taken from the picked preset. Its name fills the field
                        // only when the field is blank, so a typed name is never replaced.
                        scene.setIcon(temp.getIcon());
                        if(TextUtils.isEmpty(etSceneName.getText().toString().trim())) {
                            etSceneName.setText(temp.getSceneName());
                            // 默认光标放在后面
                            etSceneName.setSelection(temp.getSceneName().length());
                        }

                        ivIcon.setImageResource(DataUtils.getSceneIcon(scene.getIcon()));
                    }
                    break;

                case REQ_SEL_CONDITION:
                    if(data != null) {
                        SceneAddItem addItem = (SceneAddItem) data.getSerializableExtra(
                                "INTENT_SCENE_ADD_ITEM");
                        // A new condition clears any existing one first, so the list ends up
                        // holding only the newly chosen condition.
                        if(addItem.pos == -1) {
                            conditionList.clear();
                        }
                        addConditionData(addItem);
                    }
                    break;

                case REQ_SEL_TASK:
                    if(data != null) {
                        SceneAddItem addItem = (SceneAddItem) data.getSerializableExtra(
                                "INTENT_SCENE_ADD_ITEM");
                        // Unlike conditions, tasks accumulate: a new one is appended and an edited
                        // one replaces its row.
                        addTaskData(addItem);
                    }
                    break;

                case REQ_SEL_TIMER:
                    if(data != null) {
                        TimerAddEntity addEntity = (TimerAddEntity) data.getSerializableExtra(
                                "INTENT_TIMER_ADD");
                        addTimerData(addEntity);
                    }
                    break;
            }
        }
    }

    /**
     * Called by the presenter with the saved scene, which is synced into the shared family data
     * before the screen closes.
     */
    @Override public void addSceneSuccess(Scene scene) {
        //添加到全局数据
        FamilyUtils.syncScene(scene);
        finish();
    }

    /**
     * The deleted id is removed from the shared family data so that data no longer holds the
     * scene.
     */
    @Override public void deleteSceneSuccess(String sceneId) {
        //全局中移除选中id的数据
        FamilyUtils.removeScene(sceneId);
        ToastUtils.toast(this, R.string.delete_success_text);
        finish();
    }

    @Override public void getSceneSuccess(SceneDetail sceneDetail) {
        this.sceneDetail = sceneDetail;//记下详细情景模式数据

        getAndUpdateData();
    }

    /**
     * Requests function lists only for devices found in the account's device list: the trigger
     * device once, then each other device named in sceneDeviceList once, because the inner break
     * stops at the first matching entry. The trigger device is skipped in the second pass because
     * its single response also yields its task rows. For example, trigger device A that also
     * appears as a task, plus task device B, gives two requests, not three. A device missing from
     * the account list gets no request and therefore no rows.
     */
    private void getAndUpdateData(){
        List<Device> deviceList = AccountManager.getInstance().getDeviceList();
        // 获取触发条件的数据
        String deviceMac = sceneDetail.scene.getTriggerDeviceMac();
        if(!TextUtils.isEmpty(deviceMac)) {
            for(Device device : deviceList) {
                if(device.getDeviceMac().equals(deviceMac)) {
                    // 通过触发条件中device来获取SceneFunctionList
                    getSceneFunctionListPresenter.getSceneFunctionList(device);
                    break;
                }
            }
        }
        if(sceneDetail.sceneDeviceList != null) {
            for(Device device : deviceList) {
                for (SceneDetail.SceneDevice sceneDevice : sceneDetail.sceneDeviceList) {
                    if(device.getDeviceMac().equals(sceneDevice.deviceMac) &&
                            !device.getDeviceMac().equals(deviceMac)) {
                        // 通过执行条件中device来获取SceneFunctionList
                        getSceneFunctionListPresenter.getSceneFunctionList(device);
                        break;
                    }
                }
            }
        }

        //---------------------------------定时--------------------------------//
        //填充定时编辑界面数据
        if(sceneDetail.sceneTimerList != null) {
            for (SceneDetail.SceneTimer sceneTimer : sceneDetail.sceneTimerList) {
                TimerAddEntity entity = new TimerAddEntity();
                DataUtils.sceneTimer2TimerAddEntity(sceneTimer, entity);
                addTimerData(entity);
            }
        }
    }

    //=====================START 添加项数据=====================//
    private void addTimerData(TimerAddEntity addEntity) {
        // A pos of -1 appends. Any other pos replaces that row by removing it and inserting at the
        // same index; with three rows and pos 1, the list is still three long with the new entity
        // second.
        if (addEntity.pos == -1) {
            timerList.add(addEntity);
        } else {
            timerList.remove(addEntity.pos);
            timerList.add(addEntity.pos, addEntity);
        }

        timerItemAdapter.notifyDataSetChanged();
        addTimeTaskRecyclerView.setVisibility(View.VISIBLE);
        tvNoTimeTask.setVisibility(View.GONE);
    }

    /**
     * Same replace-or-append rule as addTimerData, applied to tasks, and it also reveals the task
     * list.
     */
    private void addTaskData(SceneAddItem addItem) {
        if (addItem.pos == -1) {
            taskList.add(addItem);
        } else {
            taskList.remove(addItem.pos);
            taskList.add(addItem.pos, addItem);
        }

        taskItemAdapter.notifyDataSetChanged();
        addTaskRecyclerView.setVisibility(View.VISIBLE);
        tvNoTask.setVisibility(View.GONE);
    }

    /**
     * Same rule for conditions. A new condition from onActivityResult arrives after the list was
     * cleared, so it becomes the only one.
     */
    private void addConditionData(SceneAddItem addItem) {
        if (addItem.pos == -1) {
            conditionList.add(addItem);
        } else {
            conditionList.remove(addItem.pos);
            conditionList.add(addItem.pos, addItem);
        }
        conditionItemAdapter.notifyDataSetChanged();
        addConditionRecyclerView.setVisibility(View.VISIBLE);
        tvNoCondition.setVisibility(View.GONE);
    }

    /**
     * devices[0] is the device this response belongs to. Its rows are appended as each response is
     * handled, so row order follows response order, and one response can add a condition row and
     * several task rows.
     */
    @Override public void getSceneFunctionListSuccess(List<DeviceFuncModel> funcModels, Device... devices) {

        // 判断是触发条件还是执行条件
        if(devices[0].getDeviceMac().equals(sceneDetail.scene.getTriggerDeviceMac())) {
            SceneAddItem item = new SceneAddItem();
            DataUtils.triggerData2SceneAddItem(devices[0], sceneDetail, funcModels, item);
            addConditionData(item);
        }

        if(sceneDetail.sceneDeviceList != null) {
            for(SceneDetail.SceneDevice sceneDevice : sceneDetail.sceneDeviceList) {
                // Each sceneDeviceList entry with this MAC becomes its own task row, so two
                // actions on one device yield two rows from a single request.
                if(devices[0].getDeviceMac().equals(sceneDevice.deviceMac)) {
                    SceneAddItem item = new SceneAddItem();
                    DataUtils.sceneDevice2SceneAddItem(devices[0], sceneDevice, funcModels, item);
                    addTaskData(item);
                }
            }
        }
    }

    @Override public void getSceneFunctionListFailed(String errorCode, String errorMsg) {
        // Without a device's functions its conditions and tasks cannot be shown, and saving would
        // drop them from the scene, so the screen closes; the failure has been told already.
        finish();
    }

    //=====================END 添加项数据=====================//
}
