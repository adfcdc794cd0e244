/*
 * Loads the bound devices for scene device selection by posting an empty JSON body through
 * SceneReqService. A non-null list goes to ISceneDeviceSelView.getBindDevicesSuccess. Business
 * errors pass their code and message to getBindDevicesFailed, and transport errors pass empty
 * strings.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.SceneReqService;
import com.zero.smart.android.view.ISceneDeviceSelView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class SceneDeviceSelPresenter {

    private SceneReqService mService;
    private ISceneDeviceSelView mView;

    public SceneDeviceSelPresenter(ISceneDeviceSelView view) {
        this.mView = view;
        this.mService = ZERONetwork.getService(SceneReqService.class);
    }

    public void getBindDevices() {
        // The body carries no fields, so nothing in this request narrows the returned list.
        JSONObject object = new JSONObject();

        RequestBody body = NetworkUtils.createRequestBody(object);

        ZERONetwork.with(this.mView.getLifecycleProvider())
                .api(mService.getBindDevicesWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<Device>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<Device>> response) {
                        // A success with null data calls neither view method, so the view gets no
                        // result for that request.
                        if (response.data != null) {
                            SceneDeviceSelPresenter.this.mView.getBindDevicesSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        super.onBusinessError(errorCode, errorMessage);
                        SceneDeviceSelPresenter.this.mView.getBindDevicesFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Empty code and message mark a network failure, as opposed to a business
                        // error.
                        SceneDeviceSelPresenter.this.mView.getBindDevicesFailed("", "");
                    }
                });
    }
}
