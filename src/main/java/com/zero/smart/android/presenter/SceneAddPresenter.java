/*
 * Creates a scene for the member's current family through SceneReqService. The chosen device
 * actions, an optional trigger and optional timers are flattened into dash- and comma-separated
 * strings and posted. All three lists must be non-null: an empty command list gives an empty
 * deviceActions string, an empty condition list omits the trigger keys, and an empty timer list
 * omits timerList. Only a success with data reaches ISceneAddView.addSceneSuccess.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.Option;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.entity.SceneAddItem;
import com.zero.smart.android.entity.TimerAddEntity;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.SceneReqService;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.ISceneAddView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAddPresenter {
    private SceneReqService mService;
    private ISceneAddView mView;

    public SceneAddPresenter(ISceneAddView view) {
        this.mView = view;
        this.mService = ZERONetwork.getService(SceneReqService.class);
    }

    /**
     * addScene  参数: familyId,sceneName,icon,deviceActions
     * 触发器->非空: triggerDeviceMac,triggerAction,triggerStatus  定时器->非空: timerList
     */
    public void addScene(String sceneIcon, String sceneName, List<SceneAddItem> conditions, List<SceneAddItem> LsCommand, List<TimerAddEntity> lsTiming) {
        JSONObject object = new JSONObject();
        try {
            object.put("familyId", AccountManager.getInstance().getMember().getCurFamilyId());
            object.put("sceneName", sceneName);
            object.put("icon", sceneIcon);

            StringBuffer mValue = new StringBuffer();
            // Each command becomes mac-funcCode-valueCode followed by a comma, so two commands
            // give "m1-f1-v1,m2-f2-v2," before the trim below.
            for (SceneAddItem sceneAddItem : LsCommand) {
                mValue.append(sceneAddItem.deviceMac);
                mValue.append("-");
                mValue.append(sceneAddItem.sceneFunc.getFuncCode());
                mValue.append("-");
                mValue.append(sceneAddItem.funcValue.getCode());
                mValue.append(",");
            }
            int mLength = mValue.length();
            // The trailing comma is cut only when something was appended; with no commands the
            // string stays empty.
            mValue = mLength == 0 ? mValue : mValue.replace(mLength - 1, mLength, "");
            object.put("deviceActions", mValue.toString());


            if (!conditions.isEmpty()) {
                // Only the first condition becomes the trigger; any further conditions are not
                // sent.
                SceneAddItem sceneAddItem = conditions.get(0);
                object.put("triggerDeviceMac", sceneAddItem.deviceMac);
                object.put("triggerAction", sceneAddItem.sceneFunc.getFuncCode());
                object.put("triggerStatus", sceneAddItem.funcValue.getCode());

            }

            if (!lsTiming.isEmpty()) {
                StringBuffer mValue1 = new StringBuffer();
                for (TimerAddEntity timerAddEntity : lsTiming) {
                    // Each option in times adds "1" if selected or "0" if not, then hour and
                    // minute follow, so options [selected, unselected] at hour 8, minute 30 give
                    // "1-0-8-30".
                    for (Option option : timerAddEntity.times) {
                        mValue1.append(option.isSel ? "1" : "0");
                        mValue1.append("-");
                    }
                    mValue1.append(timerAddEntity.hour);
                    mValue1.append("-");
                    mValue1.append(timerAddEntity.minute);
                    mValue1.append(",");
                }

                int mLength1 = mValue1.length();
                mValue1 = mLength1 == 0 ? mValue1 : mValue1.replace(mLength1 - 1, mLength1, "");
                object.put("timerList", mValue1.toString());
            }

        } catch (JSONException e) {
            // A JSON failure ends the call without any view callback.
            return;
        }

        RequestBody body = NetworkUtils.createRequestBody(object);

        ZERONetwork.with(this.mView.getLifecycleProvider())
                .api(mService.getSceneAddWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Scene>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Scene> response) {
                        if (response.data != null) {
                            SceneAddPresenter.this.mView.addSceneSuccess(response.data);
                        }
                    }
                });
    }
}
