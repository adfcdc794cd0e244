/*
 * Fetches the weather and checks the app version for the device view, each with one request
 * through DeviceReqService whose non-null result is handed to the view. Failures of either request
 * reach only the base callback handling; no failure method of the view exists or is called here.
 */
package com.zero.smart.android.presenter;

import android.content.Context;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.AppVersionCheck;
import com.zero.smart.android.entity.Weather;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.utils.AppUtils;
import com.zero.smart.android.view.IDeviceView;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePresenter {

    private DeviceReqService mService;
    private IDeviceView mView;

    public DevicePresenter(IDeviceView deviceView) {
        mView = deviceView;
        mService = ZERONetwork.getService(DeviceReqService.class);
    }

    public void getWeather() {
        // The weather request sends no parameters, so an empty JSON object is used as the body.
        RequestBody body = NetworkUtils.createRequestBody(new JSONObject());
        ZERONetwork
                .with(mView.getLifecycleProvider())
                .api(mService.getWeatherWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Weather>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Weather> response) {
                        if (response.data != null) {
                            mView.getWeatherSuccess(response.data);
                        }
                    }

                    // The error overrides only defer to the base class and add nothing of their
                    // own.
                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 检查app版本
     */
    public void appVersionCheck(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The installed version is read through the Context passed in, so a call needs a
            // usable Context.
            jsonObject.put("version", AppUtils.getLocalVersion(context));
            // appType and appName are fixed values sent unchanged with every check.
            jsonObject.put("appType", 1);
            jsonObject.put("appName", "zero");
        } catch (JSONException e) {
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.appVersionCheck(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<AppVersionCheck>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<AppVersionCheck> response) {
                        // A success with null data produces no view callback.
                        if (response.data != null) {
                            mView.appVersionCheck(response.data);
                        }
                    }
                });
    }

}
