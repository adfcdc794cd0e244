/*
 * Receives a list of shared devices together with an int query type, or an error code and message
 * on failure.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.DeviceShare;

import java.util.List;

public interface IShareDeviceView extends BaseView {

    void getShareDeviceListSuccess(List<DeviceShare> shareList, int queryType);

    void getShareDeviceListFailed(String errorCode, String errorMsg);

}
