/*
 * Sends the two requests around binding a device. One binds it by MAC to the current family, with
 * the phone's time zone offset and id; the other assigns it to a room. Both build a JSON body,
 * post it through DeviceReqService and pass a non-null Device from the response to a view.
 * bindDevice answers to the view given to the constructor. setRoomForDevice uses the view passed
 * with each call for both the lifecycle provider and the callbacks.
 */
package com.zero.smart.android.presenter;

import com.zero.base.util.DateUtils;
import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.IDeviceMatchBindView;
import com.zero.smart.android.view.ISetRoomView;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMatchBindPresenter {

    private DeviceReqService mService;
    private IDeviceMatchBindView mView;

    public DeviceMatchBindPresenter(IDeviceMatchBindView matchBindView) {
        mView = matchBindView;
        mService = ZERONetwork.getService(DeviceReqService.class);
    }

    /**
     * 绑定设备
     */
    public void bindDevice(String deviceMac) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceMac", deviceMac);
            jsonObject.put("timeZoneOffset", DateUtils.getTimeZoneOffset());
            jsonObject.put("timeZoneId", DateUtils.getCurrentTimeZone());
            // getCurrentFamily() must return a family, because a null here throws a
            // NullPointerException that the JSONException handler does not catch.
            jsonObject.put("familyId", AccountManager.getInstance().getCurrentFamily().getId());
        } catch (JSONException e) {
            // On a JSON failure nothing is sent and no view method is called.
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.bindDeviceWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Device>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Device> response) {
                        // A success without a Device body is ignored, so the view hears nothing.
                        if (response.data != null) {
                            mView.deviceBindSuccess(response.data);
                        }
                    }

                    // super.onBusinessError is not called here, so the base class handling is
                    // skipped. Transport errors go only to the inherited onError.
                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        mView.deviceBindFailed(errorCode, errorMessage);
                    }
                });
    }


    /**
     * 设置设备的房间
     */
    public void setRoomForDevice(String deviceMac, String roomId, final ISetRoomView iSetRoomView) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceMac", deviceMac);
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        // Lifecycle and results both go to iSetRoomView, not to mView.
        ZERONetwork.with(iSetRoomView.getLifecycleProvider()).api(mService.setRoomForDevice(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Device>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Device> response) {
                        if (response.data != null) {
                            iSetRoomView.setRoomSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        // As in bindDevice, the base business-error handling is bypassed and only
                        // the view is told.
                        iSetRoomView.setRoomFailed(errorCode, errorMessage);
                    }
                });

    }


}
