/*
 * Fetches the user's message records from the user center service and passes them to the
 * IMsgRecordView given at construction. The request body is an empty JSON object, and the call is
 * bound to the view's lifecycle provider. The view receives the list on success, and a failure
 * call on either a business error or a thrown error.
 */
package com.zero.smart.android.presenter;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.MsgRecord;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.UserCenterService;
import com.zero.smart.android.view.IMsgRecordView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 获取消息列表
 */
public class GetMsgRecordPresenter {


    private UserCenterService mService;

    private IMsgRecordView mView;

    public GetMsgRecordPresenter(IMsgRecordView msgView) {
        mView = msgView;
        mService = ZERONetwork.getService(UserCenterService.class);
    }

    public void getMsgRecordList(){
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = NetworkUtils.createRequestBody(jsonObject);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.getMsgRecordWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<MsgRecord>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<MsgRecord>> response) {
                        // A success with no list calls neither view method.
                        if (response.data!= null){
                            mView.getMsgRecordListSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        super.onBusinessError(code, summary);
                        // Runs after the base callback's own handling of the business error.
                        mView.getMsgRecordListFailed(code,summary);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A thrown error carries no business code or summary, so the view receives
                        // empty strings for both. This presenter is the only one here that also
                        // overrides onError.
                        mView.getMsgRecordListFailed("","");
                    }
                });
    }
}
