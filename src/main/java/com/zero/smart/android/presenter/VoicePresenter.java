/*
 * Sends a text command with its language and family id to the device service, and returns the
 * server's string reply to the IVoiceView. Failures are reported through a callback that carries
 * no details.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.view.IVoiceView;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicePresenter {
    private IVoiceView mView;
    private DeviceReqService mService;

    public VoicePresenter(IVoiceView iView) {
        this.mView = iView;
        mService = ZERONetwork.getService(DeviceReqService.class);
    }

    public void voiceView(String msg, String language, String familyId) {
        JSONObject body = new JSONObject();
        try {
            body.put("cmd", msg);
            body.put("lang", language);
            body.put("familyId", familyId);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(body);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.voiceView(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<String>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<String> response) {
                        // A success with null data produces neither voiceSuccess nor voiceFailed.
                        if (response.data != null) {
                            mView.voiceSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String message) {
                        // This override does not call super.onBusinessError, so only the view's
                        // voiceFailed runs. The code and message are not passed on.
                        mView.voiceFailed();
                    }
                });
    }
}
