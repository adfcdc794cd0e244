/*
 * Retrofit calls for the signed-in member: profile update, device and user feedback, message
 * history, logout and avatar upload. Every call except the upload posts one serialized body.
 */
package com.zero.smart.android.reqservice;

import com.zero.smart.android.entity.DeviceFeedback;
import com.zero.smart.android.entity.MsgRecord;
import com.zero.smart.android.network.ZeroResponse;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

public interface UserCenterService {
    @POST("data?func=apiMemberUpdate")
    Observable<ZeroResponse< Void>> memberUpdateWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceFeedback")
    Observable<ZeroResponse< DeviceFeedback>> feedbackWithBody(@Body RequestBody body);

    @POST("data?func=apiMemberFeedback")
    Observable<ZeroResponse< Void>> userFeedbackWithBody(@Body RequestBody body);

    @POST("data?func=apiMsgRecordList")
    Observable<ZeroResponse<List<MsgRecord>>> getMsgRecordWithBody(@Body RequestBody body);

    @POST("data?func=apiMemberLogout")
    Observable<ZeroResponse<Void>> logoutWithBody(@Body RequestBody body);

    /**
     * Multipart request: each map entry becomes a form part named by its key, and the extra
     * formType=file query value is sent alongside func; the reply is a bare String.
     */
    @Multipart
    @POST("data?func=apiMemberUploadHead&formType=file")
    Observable<ZeroResponse<String>> uploadHeaderWithBody(@PartMap HashMap<String, RequestBody> maps);
}
