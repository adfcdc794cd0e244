/*
 * Sends device feedback and general user feedback to the user center service and reports the
 * outcome to the IFeedbackView given at construction. Both methods build a JSON body and post it
 * through ZERONetwork bound to that view's lifecycle provider. Both route their results to the
 * same feedbackSuccess and feedbackFailed methods, so the view cannot tell from the callback alone
 * which request answered.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.DeviceFeedback;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.UserCenterService;
import com.zero.smart.android.view.IFeedbackView;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈
 */
public class FeedbackPresenter {


    private UserCenterService mService;

    private IFeedbackView mView;

    public FeedbackPresenter(IFeedbackView feedbackView) {
        // The view is kept for the presenter's lifetime and receives the results of every request.
        mView = feedbackView;
        mService = ZERONetwork.getService(UserCenterService.class);
    }

    /**
     * 设备反馈
     * @param deviceId
     * @param remark
     * @param contact
     */
    public void feedback(String deviceId, String remark, String contact) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The deviceId argument is sent under the key deviceMac.
            jsonObject.put("deviceMac", deviceId);
            jsonObject.put("remark", remark);
            jsonObject.put("contact", contact);
        } catch (JSONException e) {
            // If building the body throws, nothing is sent and the view gets no callback at all.
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.feedbackWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<DeviceFeedback>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<DeviceFeedback> response) {
                        // A business success without a feedback record is still reported as a
                        // failure, using the response's own code and summary.
                        if(response.data == null){
                            mView.feedbackFailed(response.code,response.summary);
                        }else{
                            mView.feedbackSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        // The base callback's own handling runs before the view is told of the
                        // error.
                        super.onBusinessError(code, summary);
                        mView.feedbackFailed(code, summary);
                    }


                });
    }

    /**
     * 用户反馈
     *
     * @param remark 反馈内容
     * @param contact 联系方式
     */
    public void userFeedback(String remark, String contact) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("remark", remark);
            jsonObject.put("contact", contact);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.userFeedbackWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        // For this call, success also requires the response code to equal "ok";
                        // any other code is passed to feedbackFailed along with its summary.
                        // feedbackSuccess receives null because this reply has no body.
                        if ("ok".equals(response.code)){
                            mView.feedbackSuccess(null);
                        }else {
                            mView.feedbackFailed(response.code,response.summary);
                        }

                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        super.onBusinessError(code, summary);
                        // Business errors follow the same path as in feedback, with the base
                        // handling first and then the view.
                        mView.feedbackFailed(code, summary);
                    }


                });
    }



}
