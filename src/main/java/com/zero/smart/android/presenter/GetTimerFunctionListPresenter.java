/*
 * Fetches the functions a device type offers for timers. It checks AccountManager first and, on a
 * miss, posts a JSON body of the login language and device type through DeviceReqService. A
 * fetched non-null list is cached under the device type before IGetTimerFunctionListView is told.
 * Business and transport failures go to the view's failure callback.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.IGetTimerFunctionListView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import zero.com.lib.handler.model.DeviceFuncModel;

public class GetTimerFunctionListPresenter {
    private final static String TAG = "GetTimerFunctionListPre";
    private IGetTimerFunctionListView mView;
    private DeviceReqService mService;

    public GetTimerFunctionListPresenter(IGetTimerFunctionListView view) {
        this.mView = view;
        this.mService = ZERONetwork.getService(DeviceReqService.class);
    }

    /**
     * 获取定时单品 功能列表
     * @param deviceType deviceType
     */
    public void getTimerFunctionList(final String deviceType) {
        // Null means not cached; an empty cached list still ends the call without a request.
        List<DeviceFuncModel> timerFuncModelList = AccountManager.getInstance().getTimerFuncModelList(deviceType);
        if(timerFuncModelList != null){
            this.mView.getTimerFunctionListSuccess(timerFuncModelList);
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("lang", AccountManager.getInstance().getMember().getLoginLang());
            object.put("deviceType", deviceType);

        } catch (JSONException e) {
            // A JSON failure ends the call with no view callback at all.
            return;
        }

        RequestBody body = NetworkUtils.createRequestBody(object);

        ZERONetwork.with(this.mView.getLifecycleProvider())
                .api(mService.getTimerFunctionList(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<DeviceFuncModel>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<DeviceFuncModel>> response) {
                        // With null data on a business success, the view is not notified and
                        // nothing is cached.
                        if (response.data != null) {
                            // Caching before notifying lets a follow-up call for the same type
                            // return from memory.
                            AccountManager.getInstance().addToTimerFuncMap(deviceType, response.data);
                            GetTimerFunctionListPresenter.this.mView.getTimerFunctionListSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        GetTimerFunctionListPresenter.this.mView.getTimerFunctionListFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network failures carry no code or message, so both arguments are empty
                        // strings.
                        GetTimerFunctionListPresenter.this.mView.getTimerFunctionListFailed("", "");
                    }
                });
    }
}
