/*
 * Fetches the functions a device type offers for scenes. It first checks the AccountManager cache
 * and, on a miss, posts a JSON body with the login language and device type through
 * DeviceReqService. Both getSceneFunctionList overloads read the same per-type cache, but only the
 * String overload stores a fetched list back into it. Results and failures go to the
 * IGetSceneFunctionListView given to the constructor, whose lifecycle provider is handed to
 * ZERONetwork for every request.
 */
package com.zero.smart.android.presenter;

import android.util.Log;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.IGetSceneFunctionListView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import zero.com.lib.handler.model.DeviceFuncModel;

public class GetSceneFunctionListPresenter {
    private final static String TAG = "GetSceneFunctionListPre";
    private IGetSceneFunctionListView mView;
    private DeviceReqService mService;

    public GetSceneFunctionListPresenter(IGetSceneFunctionListView view) {
        this.mView = view;
        this.mService = ZERONetwork.getService(DeviceReqService.class);
    }

    /**
     * 获取场景 功能列表
     * @param deviceType deviceType
     */
    public void getSceneFunctionList(final String deviceType) {
        // A null return means this device type is not cached yet; an empty list is non-null and is
        // served without a request.
        List<DeviceFuncModel> sceneFuncModelList = AccountManager.getInstance().getSceneFuncModelList(deviceType);
        if(sceneFuncModelList != null){
            this.mView.getSceneFunctionListSuccess(sceneFuncModelList);
            return;
        }

        JSONObject object = new JSONObject();
        try {
            // The member is read from AccountManager at call time; if getMember() returned null
            // this line would throw a NullPointerException, which the JSONException catch does not
            // handle.
            object.put("lang", AccountManager.getInstance().getMember().getLoginLang());
            object.put("deviceType", deviceType);

        } catch (JSONException e) {
            // If the body cannot be built the method returns silently, so the view gets neither a
            // success nor a failure callback.
            return;
        }

        RequestBody body = NetworkUtils.createRequestBody(object);

        ZERONetwork.with(this.mView.getLifecycleProvider())
                .api(mService.getSceneFunctionList(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<DeviceFuncModel>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<DeviceFuncModel>> response) {
                        // A business success with null data produces no view callback and caches
                        // nothing.
                        if (response.data != null) {
                            Log.e(TAG, "response.data:" + response.data.toString());
                            // The list is stored under deviceType before the view is told, so a
                            // call made from inside the success callback already hits the cache.
                            AccountManager.getInstance().addToSceneFuncMap(deviceType, response.data);
                            GetSceneFunctionListPresenter.this.mView.getSceneFunctionListSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        GetSceneFunctionListPresenter.this.mView.getSceneFunctionListFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport errors have no code or message, so the view receives two empty
                        // strings and can tell them apart from business errors that way.
                        GetSceneFunctionListPresenter.this.mView.getSceneFunctionListFailed("", "");
                    }
                });
    }

    public void getSceneFunctionList(final Device device) {
        // Same cache lookup, keyed by the device's type; the Device is passed through to the view
        // so the caller can match the list to the device it asked about.
        List<DeviceFuncModel> sceneFuncModelList = AccountManager.getInstance().getSceneFuncModelList(device.getDeviceType());
        if(sceneFuncModelList != null){
            this.mView.getSceneFunctionListSuccess(sceneFuncModelList, device);
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("lang", AccountManager.getInstance().getMember().getLoginLang());
            object.put("deviceType", device.getDeviceType());

        } catch (JSONException e) {
            return;
        }

        RequestBody body = NetworkUtils.createRequestBody(object);

        ZERONetwork.with(this.mView.getLifecycleProvider())
                .api(mService.getSceneFunctionList(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<DeviceFuncModel>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<DeviceFuncModel>> response) {
                        // This path never calls addToSceneFuncMap, so repeated calls for the same
                        // uncached type each go to the network.
                        if (response.data != null) {
                            Log.e(TAG, "response.data:" + response.data.toString());
                            GetSceneFunctionListPresenter.this.mView.getSceneFunctionListSuccess(response.data, device);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        Log.e(TAG, "=========onBusinessError errorMessage:" + errorMessage);
                        GetSceneFunctionListPresenter.this.mView.getSceneFunctionListFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        GetSceneFunctionListPresenter.this.mView.getSceneFunctionListFailed("", "");
                    }
                });
    }
}
