/*
 * Sends changes to the member's settings, logs out and uploads a header image, each through
 * UserCenterService. memberUpdate builds a partial JSON body: a field is included only when it
 * holds an accepted value, so unset fields are left out rather than sent as blanks or zeros. Only
 * success reaches IMemberUpdateView, through updateSuccess or uploadSuccess. The logout success
 * handler does nothing.
 */
package com.zero.smart.android.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zero.network.ZERONetwork;
import com.zero.network.fileLoad.callback.UploadCallback;
import com.zero.network.fileLoad.upload.UploadManagerBuilder;
import com.zero.network.fileLoad.upload.entity.UploadInfo;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.UserCenterService;
import com.zero.smart.android.view.IMemberUpdateView;

import java.io.File;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MemberUpdatePresenter {
    private UserCenterService mService;
    private IMemberUpdateView mView;

    public MemberUpdatePresenter(IMemberUpdateView view) {
        this.mView = view;
        this.mService = ZERONetwork.getService(UserCenterService.class);
    }

    public void memberUpdate(Member member) {
        JSONObject object = new JSONObject();
        try {
            // Null or empty text is skipped, so a Member with only a nickname set produces a body
            // holding just "nickname".
            if (isNotEmpty(member.getGesturePassword())) {
                object.put("gesturePassword", member.getGesturePassword());
            }

            // The switch is sent only when it equals one of the two constants; any other value
            // counts as unset and is left out.
            if (member.getGesturePasswordSwitch() == Constants.GESTURE_PASSWORD_SWITCH_OPEN || member.getGesturePasswordSwitch() == Constants.GESTURE_PASSWORD_SWITCH_CLOSE) {
                object.put("gesturePasswordSwitch", member.getGesturePasswordSwitch());
            }

            if (isNotEmpty(member.getNickname())) {
                object.put("nickname", member.getNickname());
            }

            if (member.getDegreeUnit() == Constants.DEGREE_CENTIGRADE_VALUE || member.getDegreeUnit() == Constants.DEGREE_FAHRENHEIT_VALUE) {
                object.put("degreeUnit", member.getDegreeUnit());
            }

            // These switches accept exactly 1 or 2; a value such as 0 or 3 is left out of the
            // body.
            if (member.getKeyVoiceSwitch() == 1 || member.getKeyVoiceSwitch() == 2) {
                object.put("keyVoiceSwitch", member.getKeyVoiceSwitch());
            }

            if (member.getPushAppMsgSwitch() == 1 || member.getPushAppMsgSwitch() == 2) {
                object.put("pushAppMsgSwitch", member.getPushAppMsgSwitch());
            }

        } catch (JSONException e) {
            // A JSON error here is only printed, and the request is still sent with whatever
            // fields were added before it.
            e.printStackTrace();
        }

        RequestBody body = NetworkUtils.createRequestBody(object);

        ZERONetwork.with(this.mView.getLifecycleProvider())
                .api(mService.memberUpdateWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        MemberUpdatePresenter.this.mView.updateSuccess();
                    }
                });
    }

    public void logout() {
        JSONObject object = new JSONObject();
        // Logout sends an empty JSON object; the body names no member.
        RequestBody body = NetworkUtils.createRequestBody(object);

        ZERONetwork.with(this.mView.getLifecycleProvider())
                .api(mService.logoutWithBody(body))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {

                    }
                });
    }

    private boolean isNotEmpty(String content) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both count as empty;
        // a string of spaces counts as not empty.
        return TextUtils.isEmpty(content) ? false : true;
    }

    public void uploadHeader(String url) {
        new UploadManagerBuilder<>()
                .api(new UploadInfo<ZeroResponse<String>>(new UploadInfo.FileAndParamName(new File(url), "file")) {
                    @Override
                    public Observable<ZeroResponse<String>> getApi(HashMap<String, RequestBody> params) {
                        return mService.uploadHeaderWithBody(params);
                    }
                }).callback(new UploadCallback<ZeroResponse<String>>() {
            @Override
            public void onProgress(int progress, long bytesDone, long totalBytes, long speed, long elapsed, boolean done) {

            }

            @Override
            public void onNext(ZeroResponse<String> response) {
                Log.d("upload url", "" + response.data);
                // The returned string, logged above as the upload url, goes straight to the view
                // even when it is null.
                MemberUpdatePresenter.this.mView.uploadSuccess(response.data);
            }
        });
    }
}
