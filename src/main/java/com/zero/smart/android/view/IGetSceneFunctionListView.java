/*
 * Receives scene function models with devices passed as varargs. Callers may pass none, one or
 * several Device objects, and implementers see an array that may be empty. Failures give a code
 * and message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Device;

import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;

public interface IGetSceneFunctionListView extends BaseView {

    void getSceneFunctionListSuccess(List<DeviceFuncModel> list, Device... device);

    void getSceneFunctionListFailed(String errorCode, String errorMsg);
}
