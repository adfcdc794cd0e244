/*
 * Loads the scenes of the current family and executes a scene through SceneReqService, reporting
 * results to one of two view types. Each constructor sets only one view field and leaves the other
 * null. getSceneList and executeScene use mView, so they need an instance built with an
 * ISceneView. getSceneListForSwitchFamily uses dView, so it needs an instance built with an
 * IDeviceView. Both list methods send the same request and differ only in which view callbacks
 * they call.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.SceneReqService;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.IDeviceView;
import com.zero.smart.android.view.ISceneView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenePresenter {
    private ISceneView mView;
    private IDeviceView dView;
    private SceneReqService mService;

    public ScenePresenter(ISceneView view) {
        this.mView = view;
        mService = ZERONetwork.getService(SceneReqService.class);
    }

    public ScenePresenter(IDeviceView view) {
        this.dView = view;
        mService = ZERONetwork.getService(SceneReqService.class);
    }

    public void getSceneList() {
        JSONObject body = new JSONObject();
        try {
            // The family id comes from the AccountManager singleton's current member. When it is
            // null, familyId is omitted and an empty JSON object is sent.
            String currFamilyID = AccountManager.getInstance().getMember().getCurFamilyId();
            if(null != currFamilyID){
                body.put("familyId", currFamilyID);
            }
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(body);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.getSceneListWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<Scene>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<Scene>> response) {
                        // Null data is ignored, so the view gets neither a success nor a failure
                        // call in that case.
                        if (response.data != null) {
                            mView.getSceneListSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String message) {
                        // The base handler runs first, then the view receives the same code and
                        // message.
                        super.onBusinessError(code, message);
                        mView.getSceneListFailed(code, message);
                    }
                });
    }

    /**
     * Builds the same body as getSceneList but reports to the IDeviceView callbacks instead.
     */
    public void getSceneListForSwitchFamily() {
        JSONObject body = new JSONObject();
        try {
            String currFamilyID = AccountManager.getInstance().getMember().getCurFamilyId();
            if(null != currFamilyID){
                body.put("familyId", currFamilyID);
            }
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(body);
        ZERONetwork.with(dView.getLifecycleProvider())
                .api(mService.getSceneListWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<Scene>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<Scene>> response) {
                        if (response.data != null) {
                            dView.getSceneListForSwitchFamilySuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String message) {
                        super.onBusinessError(code, message);
                        dView.getSceneListForSwitchFamilyFailed(code, message);
                    }
                });
    }

    public void executeScene(Scene scene) {
        JSONObject body = new JSONObject();
        try {
            body.put("sceneId", scene.getId());
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(body);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.executeSceneWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        // Hands back the Scene object the caller passed in, since the response
                        // holds no data.
                        mView.executeSceneSuccess(scene);
                    }
                });
    }
}
