/*
 * Receives one page of device warning records with the total page count passed as a String, or an
 * error code and message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.DeviceWarnRecord;

import java.util.List;

public interface IDeviceWarnRecordView extends BaseView {

    void getDeviceWarnRecordListSuccess(List<DeviceWarnRecord> deviceWarnRecordList, String totalPage);

    void getDeviceWarnRecordListFailed(String errorCode, String errorMsg);
}
