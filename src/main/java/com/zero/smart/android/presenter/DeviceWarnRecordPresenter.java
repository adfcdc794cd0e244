/*
 * Fetches one page of a device's warning records from the server and reports the result to the
 * view given to the constructor. Each call sends the device MAC, logtime and a fixed page size.
 * The response goes to the view's success or failed method, with business and transport failures
 * both reported.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.DeviceWarnRecord;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceWarnRecordReqService;
import com.zero.smart.android.view.IDeviceWarnRecordView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceWarnRecordPresenter {

    private DeviceWarnRecordReqService mService;
    private IDeviceWarnRecordView mView;
    /**
     * Fixed number of records requested per call; no paging state is kept here.
     */
    private final int PAGE_SIZE = 20;

    public DeviceWarnRecordPresenter(IDeviceWarnRecordView view) {
        mView = view;
        mService = ZERONetwork.getService(DeviceWarnRecordReqService.class);
    }

    /**
     * 获取告警记录列表
     */
    public void getDeviceWarnRecordList(final String deviceMac, final String logtime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceMac", deviceMac);
            jsonObject.put("logtime", logtime);
            jsonObject.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            // A JSON failure returns without a request or any view callback.
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.getDeviceWarnRecordListWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<DeviceWarnRecord>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<DeviceWarnRecord>> response) {
                        if (response.data != null) {
                            // logtime goes back to the view unchanged with the records; a success
                            // with null data calls nothing.
                            mView.getDeviceWarnRecordListSuccess(response.data, logtime);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        mView.getDeviceWarnRecordListFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Empty strings mark a transport failure, where no server code or message
                        // exists.
                        mView.getDeviceWarnRecordListFailed("", "");
                    }
                });

    }

}
