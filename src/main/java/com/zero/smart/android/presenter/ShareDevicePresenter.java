/*
 * Fetches the list of device shares for a query type, optionally filtered to one device MAC, and
 * returns the list to the IShareDeviceView. The query type is passed back with the list, so the
 * view can tell which query the results answer.
 */
package com.zero.smart.android.presenter;

import android.text.TextUtils;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.DeviceShare;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.view.IShareDeviceView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDevicePresenter {
    private IShareDeviceView mView;
    private DeviceReqService mService;

    public ShareDevicePresenter(IShareDeviceView iShareDeviceView) {
        this.mView = iShareDeviceView;
        mService = ZERONetwork.getService(DeviceReqService.class);
    }

    /**
     * queryType is final because the anonymous callback captures it and returns it with the
     * results.
     */
    public void getShareDeviceList(final int queryType, String mac) {
        JSONObject body = new JSONObject();
        try {
            body.put("queryType", queryType);
            // TextUtils.isEmpty is true for both null and "", so either case sends no deviceMac
            // key.
            if (!TextUtils.isEmpty(mac)) body.put("deviceMac", mac);
        } catch (JSONException e) {
            // Unlike most presenters here, a JSONException only prints its stack trace, and the
            // partly filled body is still sent.
            e.printStackTrace();
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(body);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.getShareDeviceListWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<DeviceShare>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<DeviceShare>> response) {
                        // Null data produces no view call, even though the request succeeded.
                        if(response.data != null) {
                            mView.getShareDeviceListSuccess(response.data, queryType);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String message) {
                        super.onBusinessError(code, message);
                        mView.getShareDeviceListFailed(code, message);
                    }
                });
    }
}
