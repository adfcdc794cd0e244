/*
 * Fetches one page of a device's log entries from the server and reports the result to the view
 * given to the constructor. Each call sends the device MAC, the logtime value and a fixed page
 * size. The response then goes to the view's success or failed method, with business and transport
 * failures both reported.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.DeviceLog;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceLogReqService;
import com.zero.smart.android.view.IDeviceLogView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLogPresenter {

    private DeviceLogReqService mService;
    private IDeviceLogView mView;
    /**
     * Every request asks for this many entries; the presenter keeps no page count or position of
     * its own.
     */
    private final int PAGE_SIZE = 20;

    public DeviceLogPresenter(IDeviceLogView view) {
        mView = view;
        mService = ZERONetwork.getService(DeviceLogReqService.class);
    }

    /**
     * 获取设备日志列表
     */
    public void getDeviceLogList(final String deviceMac, final String logtime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceMac", deviceMac);
            jsonObject.put("logtime", logtime);
            jsonObject.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            // A JSON failure returns without sending a request or calling the view.
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.getDeviceLogListWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<DeviceLog>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<DeviceLog>> response) {
                        if (response.data != null) {
                            // logtime is handed back unchanged with the entries, so the view
                            // receives the same value it requested with. Null data on success
                            // produces no callback.
                            mView.getDeviceLogListSuccess(response.data, logtime);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        mView.getDeviceLogListFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport failures are reported with an empty code and message, which
                        // sets them apart from business errors that carry the server's values.
                        mView.getDeviceLogListFailed("", "");
                    }
                });

    }

}
