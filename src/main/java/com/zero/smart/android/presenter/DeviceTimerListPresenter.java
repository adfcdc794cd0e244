/*
 * Manages a device's timers on the server: listing them, switching one on or off, and deleting
 * one. Each method posts a JSON body through DeviceReqService and calls the view given to the
 * constructor. List and switch report both business and transport failures to the view, while
 * delete reports only success. Switch and delete return the caller's own arguments to the view,
 * since their responses carry no data.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.DeviceTimer;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.view.IDeviceTimerListView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTimerListPresenter {

    private DeviceReqService mService;
    private IDeviceTimerListView mView;

    public DeviceTimerListPresenter(IDeviceTimerListView deviceView) {
        mView = deviceView;
        mService = ZERONetwork.getService(DeviceReqService.class);
    }

    /**
     * 获取设备定时列表
     */
    public void getDeviceTimerList(String deviceMac) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceMac", deviceMac);
        } catch (JSONException e) {
            // A JSON failure ends the call without a request or any view callback.
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.getDeviceTimerListWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<DeviceTimer>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<DeviceTimer>> response) {
                        // Null data on success produces no callback at all.
                        if (response.data != null) {
                            mView.getTimerListSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        mView.getTimerListFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An empty code and message mark a transport failure, as opposed to a
                        // business error that carries the server's values.
                        mView.getTimerListFailed("", "");
                    }
                });


    }

    /**
     * 定时开关
     */
    public void deviceTimerSwitch(String deviceTimerId, String excuteStatus) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceTimerId", deviceTimerId);
            // excuteStatus is sent exactly as given; the presenter does not check its value.
            jsonObject.put("excuteStatus", excuteStatus);
        } catch (Exception e) {
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.deviceTimerSwitchWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        // The anonymous callback captures deviceTimerId and excuteStatus, which
                        // Java allows because neither is reassigned. The view gets back the status
                        // it requested.
                        mView.timerSwitchSuccess(deviceTimerId, excuteStatus);
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        mView.timerSwitchFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Same empty-string convention as the list request for transport failures.
                        mView.timerSwitchFailed("", "");
                    }
                });

    }

    /**
     * 删除定时
     */
    public void deviceTimerDelete(String deviceTimerId, final int pos) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceTimerId", deviceTimerId);
        } catch (Exception e) {
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        // Errors are not overridden here, so a failed delete reaches only the base callback and
        // the view is not told.
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.deviceTimerDelWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        // pos is never sent to the server; it is returned unchanged to the view on
                        // success.
                        mView.timerDelSuccess(pos);
                    }
                });

    }

}
