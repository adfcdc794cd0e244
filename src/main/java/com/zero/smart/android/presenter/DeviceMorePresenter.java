/*
 * Runs device maintenance requests on the server: unbind, reset, rename, checking for an upgrade
 * and starting one. Each method posts a small JSON body keyed by the device MAC through
 * DeviceReqService and, on success, calls the matching method of the view given to the
 * constructor. The unbind, reset and rename responses are Void, so the view receives the values
 * the caller passed in rather than anything read from the server.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.CheckDeviceUpdate;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.view.IDeviceMoreView;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class DeviceMorePresenter {

    private DeviceReqService mService;
    private IDeviceMoreView mView;

    public DeviceMorePresenter(IDeviceMoreView view) {
        mView = view;
        mService = ZERONetwork.getService(DeviceReqService.class);
    }

    /**
     * Only success reaches the view; errors are not overridden, so whatever the base callback does
     * is all that happens.
     */
    public void deviceUnbind(final String deviceMac, String deviceType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceMac", deviceMac);
            jsonObject.put("deviceType", deviceType);
        } catch (Exception e) {
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.deviceUnbindWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        // The MAC comes from the captured argument, which is why deviceMac is
                        // final.
                        mView.unbindSuccess(deviceMac);
                    }
                });
    }

    /**
     * Same shape as deviceUnbind: success echoes the MAC and failures stay with the base callback.
     */
    public void deviceReset(final String deviceMac, String deviceType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceMac", deviceMac);
            jsonObject.put("deviceType", deviceType);
        } catch (Exception e) {
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.deviceResetWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        mView.resetSuccess(deviceMac);
                    }
                });
    }

    public void deviceUpdateName(final String deviceMac, final String deviceName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceMac", deviceMac);
            jsonObject.put("deviceName", deviceName);
        } catch (Exception e) {
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.deviceUpdateNameWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        // The view gets the name the caller asked for, not one confirmed by the
                        // server, since the response carries no data.
                        mView.updateDeviceNameSuccess(deviceName);
                    }
                });
    }

    public void checkUpgrade(String deviceMac) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceMac", deviceMac);
        } catch (Exception e) {
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.checkDeviceUpgradeWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<CheckDeviceUpdate>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<CheckDeviceUpdate> response) {
                        // Unlike most successes in these presenters, data is passed without a null
                        // check, so the view may receive null.
                        mView.checkOrUpgradeSuccess(response.data);
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        // checkUpgrade is the only method in this class that reports business
                        // errors to the view.
                        mView.checkOrUpgradeFailed(errorCode, errorMessage);
                    }
                });
    }

    public void deviceUpgrade(String deviceMac) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceMac", deviceMac);
        } catch (Exception e) {
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.deviceUpgradeWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    // The success handler is empty, so this request produces no view callback on
                    // any outcome.
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                    }
                });
    }

}
