/*
 * Receives the DeviceShare produced when a device is shared with a member.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.DeviceShare;

public interface IShareDeviceToMemberView extends BaseView {

    void shareSuccess(DeviceShare device);
}
