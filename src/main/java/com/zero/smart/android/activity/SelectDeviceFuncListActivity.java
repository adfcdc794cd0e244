/*
 * Lets the user pick one function of a device type and one value for it, then returns both to the
 * caller. initViewData shows the stored function list for the type at once and, depending on
 * sourceFrom, asks DeviceFuncModelPresenter for a timer or scene list; the success callbacks
 * refill the shown list in place. Tapping a function opens a single-choice OptionSelectActivity,
 * and its answer becomes a FuncValueModel returned as funcValue together with the tapped model as
 * curFuncModel.
 */
package com.zero.smart.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.DeviceFuncSelAdapter;
import com.zero.smart.android.entity.Option;
import com.zero.smart.android.presenter.DeviceFuncModelPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.DataUtils;
import com.zero.smart.android.view.ISelectDeviceFuncListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;
import zero.com.lib.handler.model.FuncValueModel;

public class SelectDeviceFuncListActivity extends BaseTitleActivity implements ISelectDeviceFuncListView {

    private XRecyclerView xrvDeviceFuncSel;
    private DeviceFuncSelAdapter mAdapter;
    private String deviceType;
    private DeviceFuncModelPresenter dviceFuncModelPresenter;

    //--------------START 为了接口做的几个变量------------//
    private Integer      sourceFrom;//来源(1:定时，2：情景)
    /**
     * Set on each tap before the option screen opens, and read when that screen answers, to pair
     * the chosen value with its function.
     */
    private DeviceFuncModel curFuncModel;
    //--------------END 为了接口做的几个变量------------//

    private List<DeviceFuncModel> funcModels = new ArrayList<>();

    private static final int REQ_FUNC = 0x02;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_func_list);
    }

    @Override public void init() {
        deviceType = getIntent().getStringExtra("deviceType");
        // 根据不同来源动态处理
        sourceFrom = getIntent().getIntExtra("sourceFrom", 0);
        dviceFuncModelPresenter = new DeviceFuncModelPresenter();
    }

    @Override public void findViews() {
        xrvDeviceFuncSel = find(R.id.xrv_device_func_select);
    }

    @Override public void bindListener() {
    }

    //-------------------------定时情景中-------------------------//
    @Override public void initViewData() {
        setLeftText(R.string.cancel_text, 0);
        setTitle(R.string.select_device_func);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvDeviceFuncSel.setLayoutManager(layoutManager);
        xrvDeviceFuncSel.setLoadingMoreEnabled(false);
        xrvDeviceFuncSel.setPullRefreshEnabled(false);
        // 根据来源请求功能列表
        if (sourceFrom == 1){//定时
            dviceFuncModelPresenter.getTimerFunctionList(deviceType,this);
        }else if (sourceFrom == 2){//情景
            dviceFuncModelPresenter.getSceneFunctionList(deviceType,this);
        }

        // 从全局获取
        funcModels = AccountManager.getInstance().getTimerFuncModelList(deviceType);
        if (funcModels == null){
            funcModels = new ArrayList<>();
        }
        mAdapter = new DeviceFuncSelAdapter(funcModels);
        mAdapter.setClickCallBack(new DeviceFuncSelAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the list are ignored.
                if (position >= 0 && position < funcModels.size()) {
                    DeviceFuncModel model = funcModels.get(position);
                    curFuncModel = model;
                    Intent intent = new Intent(getActivity(), OptionSelectActivity.class);
                    intent.putExtra("INTENT_TITLE", model.getFuncName());
                    intent.putExtra("INTENT_TYPE", OptionSelectActivity.TYPE_SINGLE_OPTION);
                    // The function's value list is turned into options for the chooser, and the
                    // answer comes back under the same INTENT_DATA_LIST key.
                    intent.putExtra("INTENT_DATA_LIST", (Serializable) DataUtils.createFuncValues(model.getValueList()));
                    startActivityForResult(intent, REQ_FUNC);
                }
            }
        });
        xrvDeviceFuncSel.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQ_FUNC) {

                Serializable serial = data.getSerializableExtra("INTENT_DATA_LIST");
                if(serial != null) {
                    List<Option> options = (List) serial;
                    // Only the first option counts, matching the single-option type; a null or
                    // empty answer leaves this screen open with no result set.
                    if (options != null && !options.isEmpty()) {
                        Option option = options.get(0);
                        FuncValueModel valueModel = DataUtils.option2FuncValue(option);
                        Intent intent = new Intent();
                        intent.putExtra("funcValue", valueModel);
                        intent.putExtra("curFuncModel", curFuncModel);
                        //---------设置返回---------//
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }

            }
        }
    }

    @Override
    public void getTimerFunctionListSuccess(List<DeviceFuncModel> list) {
        if(list != null) {
            for (DeviceFuncModel model : list) {
                Log.e("cc", "--------------" + model.getFuncName());
            }
        }
        if(list != null) {
            // Refilling the same list object instead of assigning a new one keeps the adapter's
            // data current. The null check on mAdapter covers a response that arrives before the
            // adapter is built.
            funcModels.clear();
            funcModels.addAll(list);
        }
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getSceneFunctionListSuccess(List<DeviceFuncModel> list) {
        if(list != null) {
            funcModels.clear();
            funcModels.addAll(list);
        }
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On failure, the stored list shown at start stays as it is.
     */
    @Override
    public void getTimerFunctionListFailed(String errorCode, String errorMsg) {

    }

    @Override
    public void getSceneFunctionListFailed(String errorCode, String errorMsg) {

    }
}
