/*
 * Second step of scene device selection. It asks GetSceneFunctionListPresenter for the functions
 * of the chosen item's device type, lists them, and on a tap opens OptionSelectActivity in
 * single-option mode with that function's values. When that activity returns RESULT_OK with at
 * least one option, the first option becomes item.funcValue. The completed item is then handed to
 * SceneDeviceSelectActivity.setSelResult when that is the host. The item comes from the arguments
 * in init and must be present by initViewData, which reads its device type.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.fragment.BaseTitleFragment;
import com.zero.smart.android.R;
import com.zero.smart.android.activity.OptionSelectActivity;
import com.zero.smart.android.activity.SceneDeviceSelectActivity;
import com.zero.smart.android.adapter.DeviceFuncSelAdapter;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Option;
import com.zero.smart.android.entity.SceneAddItem;
import com.zero.smart.android.presenter.GetSceneFunctionListPresenter;
import com.zero.smart.android.utils.DataUtils;
import com.zero.smart.android.view.IGetSceneFunctionListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;

public class SceneDeviceSelSecondStepFragment extends BaseTitleFragment implements IGetSceneFunctionListView {
    /**
     * Request code used to recognise the option screen's result in onActivityResult.
     */
    private static final int REQ_FUNC = 0x65;
    private XRecyclerView xrvDeviceFuncSel;
    private DeviceFuncSelAdapter mAdapter;

    /**
     * Shared with the adapter; it is cleared and refilled in place so the adapter keeps seeing the
     * same list.
     */
    private List<DeviceFuncModel> sceneFuncModels = new ArrayList<>();

    private SceneAddItem item;

    private GetSceneFunctionListPresenter getSceneFunctionListPresenter;

    @Override
    public void init() {
        getSceneFunctionListPresenter = new GetSceneFunctionListPresenter(this);
        if (getArguments() != null) {
            item = (SceneAddItem) getArguments().getSerializable("INTENT_SCENE_ADD_ITEM");
        }
    }

    @Override
    public void findViews() {
        xrvDeviceFuncSel = (XRecyclerView) find(R.id.xrv_device_func_select);
    }

    @Override
    public void initViewData() {
        setLeftText(R.string.cancel_text, 0);
        setTitle(R.string.select_device_func);

        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(OrientationHelper.VERTICAL);

        xrvDeviceFuncSel.setLayoutManager(llm);
        xrvDeviceFuncSel.setLoadingMoreEnabled(false);
        xrvDeviceFuncSel.setPullRefreshEnabled(false);

        mAdapter = new DeviceFuncSelAdapter(sceneFuncModels);
        mAdapter.setClickCallBack(new DeviceFuncSelAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && position < sceneFuncModels.size()) {
                    DeviceFuncModel funcModel = sceneFuncModels.get(position);
                    // The function is stored before the option screen opens, so the result handler
                    // pairs the returned value with this function.
                    item.sceneFunc = funcModel;

                    Intent intent = new Intent(mActivity, OptionSelectActivity.class);
                    intent.putExtra("INTENT_TITLE", funcModel.getFuncName());
                    intent.putExtra("INTENT_TYPE", OptionSelectActivity.TYPE_SINGLE_OPTION);
                    intent.putExtra("INTENT_DATA_LIST",
                            (Serializable) DataUtils.createFuncValues(funcModel.getValueList()));
                    startActivityForResult(intent, REQ_FUNC);
                }
            }
        });
        xrvDeviceFuncSel.setAdapter(mAdapter);

        // Requested after the adapter is attached, so the success callback always has an adapter
        // to notify.
        getSceneFunctionListPresenter.getSceneFunctionList(item.getDeviceType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and other request codes are ignored, leaving item.funcValue unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_FUNC) {
                List<Option> list = (List<Option>) intent.getSerializableExtra("INTENT_DATA_LIST");
                if (list != null && !list.isEmpty()) {
                    // Only the first option is used, matching the single-option mode requested
                    // above; an empty or missing list leaves the item unfinished.
                    item.funcValue = DataUtils.option2FuncValue(list.get(0));
                    if (mActivity instanceof SceneDeviceSelectActivity) {
                        ((SceneDeviceSelectActivity) mActivity).setSelResult(item);
                    }
                }
            }
        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_scene_device_second_step_sel;
    }

    @Override
    public void getSceneFunctionListSuccess(List<DeviceFuncModel> list, Device... device) {
        sceneFuncModels.clear();
        // An empty result leaves the list cleared, so the screen shows no rows.
        if (!list.isEmpty()) {
            sceneFuncModels.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSceneFunctionListFailed(String errorCode, String errorMsg) {

    }
}
