/*
 * Retrofit endpoint that posts a caller-built body to the apiDeviceListLog function and emits the
 * reply as a ZeroResponse holding a list of DeviceLog entries.
 */
package com.zero.smart.android.reqservice;

import com.zero.smart.android.entity.DeviceLog;
import com.zero.smart.android.network.ZeroResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface DeviceLogReqService {
    @POST("data?func=apiDeviceListLog")
    Observable<ZeroResponse<List<DeviceLog>>> getDeviceLogListWithBody(@Body RequestBody body);
}
