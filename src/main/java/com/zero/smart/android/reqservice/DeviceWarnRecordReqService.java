/*
 * Posts to the same apiDeviceListLog function as DeviceLogReqService but deserializes the reply's
 * items as DeviceWarnRecord instead of DeviceLog, so one server function feeds two entity types.
 */
package com.zero.smart.android.reqservice;

import com.zero.smart.android.entity.DeviceWarnRecord;
import com.zero.smart.android.network.ZeroResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface DeviceWarnRecordReqService {
    @POST("data?func=apiDeviceListLog")
    Observable<ZeroResponse<List<DeviceWarnRecord>>> getDeviceWarnRecordListWithBody(@Body RequestBody body);
}
