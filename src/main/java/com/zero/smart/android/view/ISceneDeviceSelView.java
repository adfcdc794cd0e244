/*
 * Receives the bound devices offered for scene selection, or an error code and message when
 * loading fails.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Device;

import java.util.List;

public interface ISceneDeviceSelView extends BaseView {
    void getBindDevicesSuccess(List<Device> devices);
    void getBindDevicesFailed(String errorCode, String errorMsg);
}
