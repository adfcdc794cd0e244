/*
 * Loads the functions available for scenes or for timers for one device type, checking a per-type
 * cache in AccountManager before asking the server. Both methods follow the same path. They look
 * up the cache. On a miss they build a JSON body with the member's login language and the device
 * type, and send it through ZERONetwork with the view's lifecycle provider. A non-null result is
 * stored in the cache and then passed to the view. The view is passed into each call rather than
 * held, so one presenter can serve several screens.
 */
package com.zero.smart.android.presenter;

import android.util.Log;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.ISelectDeviceFuncListView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import zero.com.lib.handler.model.DeviceFuncModel;

public class DeviceFuncModelPresenter {

    /**
     * Service proxy created once in the constructor and reused by both requests.
     */
    private DeviceReqService mService;

    public DeviceFuncModelPresenter() {
        mService = ZERONetwork.getService(DeviceReqService.class);
    }

    /**
     * 获取场景功能列表
     */
    public void getSceneFunctionList(final String deviceType, final ISelectDeviceFuncListView mView) {
        List<DeviceFuncModel> models = AccountManager.getInstance().getSceneFuncModelList(deviceType);
        // Any non-null list is a cache hit, including an empty one. The view gets it at once and
        // no request is made.
        if (models != null) {
            mView.getSceneFunctionListSuccess(models);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // getMember() must return a member here, because a NullPointerException is not caught
            // by the JSONException handler.
            jsonObject.put("lang", AccountManager.getInstance().getMember().getLoginLang());
            jsonObject.put("deviceType", deviceType);
        } catch (JSONException e) {
            // A JSON failure ends the call silently: no request is sent and the view gets neither
            // callback.
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.getSceneFunctionList(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<DeviceFuncModel>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<DeviceFuncModel>> response) {
                        // A success with null data neither fills the cache nor calls the view.
                        if (response.data != null) {
                            // Caching before notifying means the next call for the same deviceType
                            // is answered by the cache check above.
                            AccountManager.getInstance().addToSceneFuncMap(deviceType, response.data);
                            mView.getSceneFunctionListSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        mView.getSceneFunctionListFailed(errorCode, errorMessage);
                    }

                    // Transport failures reach only the base handler, so the view gets no failed
                    // callback for them, only for business errors.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 获取定时功能列表
     */
    public void getTimerFunctionList(final String deviceType, final ISelectDeviceFuncListView mView) {
        // Same cache-first flow as the scene list, but against the separate timer cache, so a type
        // already cached for scenes is still fetched here.
        List<DeviceFuncModel> models = AccountManager.getInstance().getTimerFuncModelList(deviceType);
        if (models != null) {
            Log.e("xx", "===========从缓存中获取数据 deviceType = " + deviceType);
            mView.getTimerFunctionListSuccess(models);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", AccountManager.getInstance().getMember().getLoginLang());
            jsonObject.put("deviceType", deviceType);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        RequestBody body = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider()).api(mService.getTimerFunctionList(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<DeviceFuncModel>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<DeviceFuncModel>> response) {
                        if (response.data != null) {
                            AccountManager.getInstance().addToTimerFuncMap(deviceType, response.data);
                            Log.e("xx", "===========加入数据到缓存 deviceType = " + deviceType);
                            mView.getTimerFunctionListSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        mView.getTimerFunctionListFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }


}
