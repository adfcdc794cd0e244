/*
 * Retrofit calls for account entry: login and registration post a serialized body and emit the
 * resulting Member, while the email, password-recovery and SMS calls return only the ZeroResponse
 * envelope. Each request runs when its returned Observable is subscribed.
 */
package com.zero.smart.android.reqservice;

import com.zero.smart.android.entity.Member;
import com.zero.smart.android.network.ZeroResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginReqService {

    @POST("data?func=apiMemberLogin")
    Observable<ZeroResponse<Member>> loginWithBody(@Body RequestBody body);

    @POST("data?func=apiMemberRegister")
    Observable<ZeroResponse<Member>> registerWithBody(@Body RequestBody body);

    @POST("data?func=apiMemberSendEmail")
    Observable<ZeroResponse<Void>> sendEmailWithBody(@Body RequestBody body);

    @POST("data?func=apiMemberForgetPassword")
    Observable<ZeroResponse<Void>> forgetPwdWithBody(@Body RequestBody body);

    @POST("data?func=apiMemberSendSms")
    Observable<ZeroResponse<Void>> sendSMSWithBody(@Body RequestBody body);
}
