/*
 * Shares one device, identified by MAC, with the account named by a phone number, and passes the
 * resulting DeviceShare to the view. Only success is reported. Errors go to the base callback
 * handling alone.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.DeviceShare;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.view.IShareDeviceToMemberView;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDeviceToMemberPresenter {
    private IShareDeviceToMemberView mView;
    private DeviceReqService mService;

    public ShareDeviceToMemberPresenter(IShareDeviceToMemberView iShareDeviceToMemberView) {
        this.mView = iShareDeviceToMemberView;
        mService = ZERONetwork.getService(DeviceReqService.class);
    }

    public void shareDevice(String deviceMac, String phone) {
        JSONObject body = new JSONObject();
        try {
            body.put("deviceMac", deviceMac);
            // The phone number is sent under the key loginName.
            body.put("loginName", phone);
        } catch (JSONException e) {
            // After a JSONException the request is still sent with whatever keys were already set.
            e.printStackTrace();
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(body);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.shareDeviceWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<DeviceShare>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<DeviceShare> response) {
                        // Null data is dropped, so shareSuccess always receives a non-null share.
                        if(response.data != null) {
                            mView.shareSuccess(response.data);
                        }
                    }
                });
    }
}
