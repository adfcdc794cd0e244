/*
 * Shows the value options of one timer function as a single-choice list and hands the chosen value
 * back to the calling activity. The ItemTimerFunctionList arrives in the arguments under
 * INTENT_TIMER_FUNCTION_MODEL. Its function name becomes the title, and its value list feeds the
 * adapter. A row tap only moves the adapter's selection. The save action copies that selection
 * into the same ItemTimerFunctionList, puts it into a result intent under the same key with
 * RESULT_OK and closes. findViews must run before initViewData, which uses both views.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.fragment.BaseFragment;
import com.zero.base.widget.BaseTitleBar;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.SingleOptionFunctionValueListAdapter;
import com.zero.smart.android.entity.ItemTimerFunctionList;

import zero.com.lib.handler.model.DeviceFuncModel;
import zero.com.lib.handler.model.FuncValueModel;

/**
 * 单选功能值列表
 */

public class SingleOptionFunctionValueFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void findViews() {
        titleBar = find(R.id.title_bar);
        xrvFunctionValue = find(R.id.xrv_function_value);
    }

    @Override
    public void initViewData() {
        // A missing key leaves this null and the next line fails; onClick returns the result under
        // the same key.
        itemTimerFunctionList = (ItemTimerFunctionList) getArguments().getSerializable("INTENT_TIMER_FUNCTION_MODEL");

        DeviceFuncModel deviceFuncModel = itemTimerFunctionList.getTimerFuncModel();

        titleBar.hideBottomLine();
        titleBar.setLeftText(R.string.back_text, R.drawable.arrow_left, this);
        titleBar.setRightText(R.string.save_text, this);
        titleBar.setTitleText(deviceFuncModel.getFuncName());

        // The list is taken whole from the argument, so refresh and paging are switched off.
        xrvFunctionValue.setPullRefreshEnabled(false);
        xrvFunctionValue.setLoadingMoreEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvFunctionValue.setLayoutManager(linearLayoutManager);

        singleOptionFunctionValueListAdapter = new SingleOptionFunctionValueListAdapter(itemTimerFunctionList.getTimerFuncModel().getValueList(), new SingleOptionFunctionValueListAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // The adapter field is already assigned before any tap can arrive, so the callback
                // can refer to it here.
                singleOptionFunctionValueListAdapter.setCurrentSelPosition(position);
            }
        });


        xrvFunctionValue.setAdapter(singleOptionFunctionValueListAdapter);
    }


    protected BaseTitleBar titleBar;
    private XRecyclerView xrvFunctionValue;

    private SingleOptionFunctionValueListAdapter singleOptionFunctionValueListAdapter;
    /**
     * Kept from initViewData so onClick can write the chosen value into it and return it.
     */
    private ItemTimerFunctionList itemTimerFunctionList;


    @Override
    public void bindListener() {

    }

    @Override
    public void init() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_single_option_function_value;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_operation:
                FuncValueModel funcValueModel = singleOptionFunctionValueListAdapter.getCurrentSelFunctionValue();

                // With nothing selected the save tap does nothing and the screen stays open.
                if (funcValueModel != null) {
                    Log.e("yee","funcValueModel====="+funcValueModel.getCode());

                    itemTimerFunctionList.setFuncValueModel(singleOptionFunctionValueListAdapter.getCurrentSelFunctionValue());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("INTENT_TIMER_FUNCTION_MODEL", itemTimerFunctionList);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
