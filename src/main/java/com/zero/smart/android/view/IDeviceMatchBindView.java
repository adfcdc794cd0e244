/*
 * Receives the outcome of binding a device: the bound Device on success, or an error code and
 * message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Device;

public interface IDeviceMatchBindView extends BaseView {

    void deviceBindSuccess(Device device);

    void deviceBindFailed(String errorCode, String errorMsg);
}
