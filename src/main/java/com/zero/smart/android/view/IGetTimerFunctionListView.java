/*
 * Receives the function models available for timers, or an error code and message when loading
 * them fails.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;

import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;

public interface IGetTimerFunctionListView extends BaseView {

    void getTimerFunctionListSuccess(List<DeviceFuncModel> list);

    void getTimerFunctionListFailed(String errorCode, String errorMsg);
}
