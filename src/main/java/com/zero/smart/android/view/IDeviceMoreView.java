/*
 * Receives results of the rename, unbind, reset and check-or-upgrade device actions; of these,
 * only check-or-upgrade has a failure callback in this interface.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.CheckDeviceUpdate;

public interface IDeviceMoreView extends BaseView {

    void updateDeviceNameSuccess(String deviceName);

    void unbindSuccess(String deviceMac);

    void resetSuccess(String deviceMac);

    void checkOrUpgradeSuccess(CheckDeviceUpdate data);

    void checkOrUpgradeFailed(String errorCode, String errorMsg);
}
