/*
 * Receives a device list together with its family name, or an error code and message when loading
 * fails.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Device;

import java.util.List;

public interface IGetDeviceListView extends BaseView {

    void getDeviceListSuccess(String familyName, List<Device> list);

    void getDeviceListFailed(String errorCode, String errorMsg);
}
