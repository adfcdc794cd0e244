/*
 * Hosts the scene device picker as a transparent, title-less container for one fragment. init
 * reads the optional device list and the optional SceneAddItem from the intent, and initViewData
 * picks the first-step fragment for a new item or the second-step fragment for an item being
 * edited. setSelResult returns the chosen item under the same key that SceneAddActivity reads,
 * with RESULT_OK.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zero.base.frame.activity.BaseFragmentActivity;
import com.zero.base.frame.fragment.BaseFragment;
import com.zero.base.util.ZeroArray;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.SceneAddItem;
import com.zero.smart.android.fragment.SceneDeviceSelFirstStepFragment;
import com.zero.smart.android.fragment.SceneDeviceSelSecondStepFragment;

import java.util.List;

/**
 * 场景设备选择页面
 */
public class SceneDeviceSelectActivity extends BaseFragmentActivity {
    /**
     * Devices passed in by the caller; it stays empty when no list is sent.
     */
    private ZeroArray<Device> mList = new ZeroArray<>();
    private SceneAddItem sceneAddItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_device_select);
    }

    @Override
    public void init() {
        List<Device> devices = (List<Device>) getIntent().getSerializableExtra("INTENT_DEVICES");
        sceneAddItem = (SceneAddItem) getIntent().getSerializableExtra("INTENT_SCENE_ADD_ITEM");
        if (devices != null) {
            mList.addAll(devices);
        }
    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {
        setTitleBarVisible(false);//隐藏
        setBackgroundColor(R.color.transparent);

        BaseFragment baseFragment;
        Bundle bundle = new Bundle();
        // No item means a new selection, which starts at the first step with the device list; an
        // existing item skips straight to the second step.
        if (sceneAddItem == null) {
            baseFragment = new SceneDeviceSelFirstStepFragment();
            bundle.putSerializable("INTENT_DEVICES", mList);
        } else {
            baseFragment = new SceneDeviceSelSecondStepFragment();
            bundle.putSerializable("INTENT_SCENE_ADD_ITEM", sceneAddItem);
        }
        baseFragment.setArguments(bundle);
        addFragment(baseFragment, true, true, false);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.layout_scene_device_sel_content;
    }

    /**
     * 设置选择结果，并返回上一页面
     *
     * @param item 选择的场景对象
     */
    public void setSelResult(SceneAddItem item) {
        // Finishes after setting the result, so the caller's onActivityResult gets this item.
        Intent intent = new Intent();
        intent.putExtra("INTENT_SCENE_ADD_ITEM", item);
        setResult(RESULT_OK, intent);
        finish();
    }
}
