/*
 * Retrofit calls for scenes: fetch the bound device list, and add, list, read, update, delete and
 * run scenes, each by posting a caller-built RequestBody with its own func value. Reading one
 * scene yields a SceneDetail, while add and update yield the lighter Scene, and delete and execute
 * return only the envelope.
 */
package com.zero.smart.android.reqservice;

import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.entity.SceneDetail;
import com.zero.smart.android.network.ZeroResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface SceneReqService {
    /**
     * A third interface that calls apiDeviceList, parsed here as a List of Device.
     */
    @POST("data?func=apiDeviceList")
    Observable<ZeroResponse<List<Device>>> getBindDevicesWithBody(@Body RequestBody body);

    @POST("data?func=apiSceneAdd")
    Observable<ZeroResponse<Scene>> getSceneAddWithBody(@Body RequestBody body);

    @POST("data?func=apiSceneList")
    Observable<ZeroResponse<List<Scene>>> getSceneListWithBody(@Body RequestBody body);

    @POST("data?func=apiSceneDel")
    Observable<ZeroResponse<Void>> deleteSceneWithBody(@Body RequestBody body);

    @POST("data?func=apiSceneGet")
    Observable<ZeroResponse<SceneDetail>> getSceneWithBody(@Body RequestBody body);

    @POST("data?func=apiSceneUpdate")
    Observable<ZeroResponse<Scene>> getSceneUpdateWithBody(@Body RequestBody body);

    @POST("data?func=apiSceneExcute")
    Observable<ZeroResponse<Void>> executeSceneWithBody(@Body RequestBody body);
}
