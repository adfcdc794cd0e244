/*
 * Lists the values of the function already stored in the item's sceneFunc. A tap stores the chosen
 * value in item.funcValue and hands the item to SceneDeviceSelectActivity.setSelResult when that
 * is the host. Values arrive only through getSceneFunctionListSuccess. This fragment creates no
 * presenter, so the list stays empty until something calls that method.
 */
package com.zero.smart.android.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.fragment.BaseTitleFragment;
import com.zero.smart.android.R;
import com.zero.smart.android.activity.SceneDeviceSelectActivity;
import com.zero.smart.android.adapter.DeviceFuncValueSelAdapter;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.SceneAddItem;
import com.zero.smart.android.view.IGetSceneFunctionListView;

import java.util.ArrayList;
import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;
import zero.com.lib.handler.model.FuncValueModel;

/**
 * Third step that lists the values of one function of the item handed in as its argument.
 */
@Deprecated
public class SceneDeviceSelThirdStepFragment extends BaseTitleFragment implements IGetSceneFunctionListView {
    private XRecyclerView xrvDeviceFuncSel;
    private DeviceFuncValueSelAdapter mAdapter;

    private List<FuncValueModel> funcValueModels = new ArrayList<>();

    private SceneAddItem item;

    @Override
    public void init() {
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
        // Both item and item.sceneFunc must be set by the arguments, since the title is the
        // function's name.
        setTitle(item.sceneFunc.getFuncName());

        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(OrientationHelper.VERTICAL);

        xrvDeviceFuncSel.setLayoutManager(llm);
        xrvDeviceFuncSel.setLoadingMoreEnabled(false);
        xrvDeviceFuncSel.setPullRefreshEnabled(false);

        mAdapter = new DeviceFuncValueSelAdapter(funcValueModels);
        mAdapter.setClickCallBack(new DeviceFuncValueSelAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the value list are ignored, so stray positions never reach
                // setSelResult.
                if (position >= 0 && position < funcValueModels.size()) {
                    item.funcValue = funcValueModels.get(position);
                    if (mActivity instanceof SceneDeviceSelectActivity) {
                        ((SceneDeviceSelectActivity) mActivity).setSelResult(item);
                    }
                }
            }
        });
        xrvDeviceFuncSel.setAdapter(mAdapter);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_scene_device_third_step_sel;
    }

    @Override
    public void getSceneFunctionListSuccess(List<DeviceFuncModel> list, Device... device) {
        // Cleared first so a repeated delivery replaces the rows instead of appending to them.
        funcValueModels.clear();
        for (DeviceFuncModel deviceFuncModel : list) {
            // Each entry whose function code equals the stored function's code adds its values;
            // two entries sharing a code would have their value lists concatenated.
            if (item.sceneFunc.getFuncCode().equals(deviceFuncModel.getFuncCode())) {
                funcValueModels.addAll(deviceFuncModel.getValueList());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSceneFunctionListFailed(String errorCode, String errorMsg) {

    }
}
