/*
 * Receives function model lists for scenes and for timers, each with its own failure callback
 * taking an error code and message. Unlike the scene callback in the scene function list view, the
 * scene success here carries no devices.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;

import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;

public interface ISelectDeviceFuncListView extends BaseView {

    void getSceneFunctionListSuccess(List<DeviceFuncModel> list);

    void getSceneFunctionListFailed(String errorCode, String errorMsg);

    void getTimerFunctionListSuccess(List<DeviceFuncModel> list);

    void getTimerFunctionListFailed(String errorCode, String errorMsg);
}
