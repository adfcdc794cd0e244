/*
 * Edits, loads and deletes one scene by building a JSON body, converting it with NetworkUtils into
 * a RequestBody, and sending it through the SceneReqService obtained from ZERONetwork. Each
 * request is bound to the view's lifecycle provider. On business success, each method calls one
 * ISceneEditView method. The view and service are set once in the constructor and shared by every
 * call. If a JSONException occurs while the body is filled, the method returns before any request
 * is made.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.Option;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.entity.SceneAddItem;
import com.zero.smart.android.entity.SceneDetail;
import com.zero.smart.android.entity.TimerAddEntity;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.SceneReqService;
import com.zero.smart.android.view.ISceneEditView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneEditPresenter {
    private ISceneEditView mView;
    private SceneReqService mService;

    public SceneEditPresenter(ISceneEditView view) {
        this.mView = view;
        mService = ZERONetwork.getService(SceneReqService.class);
    }

    /**
     * Sends the edited scene. Only the first condition is used as the trigger, and timers are
     * sent only when the list is non-empty.
     */
    public void updateScene(Scene entity, String sceneName, List<SceneAddItem> conditions, List<SceneAddItem> actions, List<TimerAddEntity> timers) {
        JSONObject body = new JSONObject();
        try {
            body.put("sceneId", entity.getId());
            body.put("sceneName", sceneName);
            body.put("icon", entity.getIcon());

            // Each action becomes mac-funcCode-valueCode followed by a comma. For example, two
            // actions "AA" with func 1 and value 0, and "BB" with func 2 and value 1, give
            // "AA-1-0,BB-2-1," before the trim below.
            StringBuffer sB = new StringBuffer();
            for (SceneAddItem action : actions) {
                sB.append(action.deviceMac);
                sB.append("-");
                sB.append(action.sceneFunc.getFuncCode());
                sB.append("-");
                sB.append(action.funcValue.getCode());
                sB.append(",");
            }
            // This removes only the final comma, so the example becomes "AA-1-0,BB-2-1". With no
            // actions the length is 0, nothing is replaced, and deviceActions is sent as an empty
            // string.
            int location = sB.toString().length();
            if (location != 0) {
                sB = sB.replace(location - 1, location, "");
            }
            body.put("deviceActions", sB.toString());

            // With no conditions, all four trigger keys are left out of the body rather than sent
            // empty.
            if (!conditions.isEmpty()) {
                SceneAddItem condition = conditions.get(0);
                body.put("triggerDeviceMac", condition.deviceMac);
                body.put("triggerDeviceType", condition.deviceType);
                body.put("triggerAction", condition.sceneFunc.getFuncCode());
                body.put("triggerStatus", condition.funcValue.getCode());
            }

            // Each timer writes one 0 or 1 flag per Option in times, each followed by "-", then
            // hour-minute. For example, three options with only the second selected, at hour 7 and
            // minute 30, give "0-1-0-7-30". Timers are joined by commas, and the last comma is
            // trimmed as above.
            if (!timers.isEmpty()) {
                sB = new StringBuffer();
                for (TimerAddEntity timer : timers) {
                    for (Option time : timer.times) {
                        sB.append((time.isSel ? "1" : "0") + "-");
                    }
                    sB.append(timer.hour);
                    sB.append("-");
                    sB.append(timer.minute);
                    sB.append(",");
                }
                location = sB.toString().length();
                if (location != 0) {
                    sB = sB.replace(location - 1, location, "");
                }
                body.put("timerList", sB.toString());
            }
        } catch (JSONException e) {
            // Returning here sends no request and tells the view nothing.
            return;
        }

        RequestBody requestBody = NetworkUtils.createRequestBody(body);

        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.getSceneUpdateWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Scene>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Scene> response) {
                        // A success with null data is dropped, so addSceneSuccess always receives
                        // a non-null scene.
                        if (response.data != null)
                            mView.addSceneSuccess(response.data);
                    }
                });
    }

    public void getScene(String sceneId) {
        JSONObject body = new JSONObject();
        try {
            body.put("sceneId", sceneId);
        } catch (JSONException e) {
            return;
        }

        RequestBody requestBody = NetworkUtils.createRequestBody(body);

        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.getSceneWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<SceneDetail>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<SceneDetail> response) {
                        // Unlike updateScene, this has no null check, so the view may receive null
                        // data.
                        mView.getSceneSuccess(response.data);
                    }
                });
    }

    public void deleteScene(String id) {
        JSONObject body = new JSONObject();
        try {
            body.put("sceneId", id);
        } catch (JSONException e) {
            return;
        }

        RequestBody requestBody = NetworkUtils.createRequestBody(body);

        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.deleteSceneWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        // Reports the id the caller passed in, since the response carries no data.
                        mView.deleteSceneSuccess(id);
                    }
                });
    }
}
