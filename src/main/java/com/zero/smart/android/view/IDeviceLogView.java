/*
 * Receives one page of device log entries with the total page count passed as a String, or an
 * error code and message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.DeviceLog;

import java.util.List;

public interface IDeviceLogView extends BaseView {

    void getDeviceLogListSuccess(List<DeviceLog> lists, String totalPage);

    void getDeviceLogListFailed(String errorCode, String errorMsg);
}
