/*
 * Retrofit definitions for device operations against the shared data endpoint, each one chosen by
 * its func query value: listing, binding, renaming, room assignment, unbinding, reset, timers,
 * driver version check and upgrade, sharing, weather, speech, function catalogs and app version
 * check. Every method posts a RequestBody that the caller has already serialized and returns an
 * RxJava 1 Observable of ZeroResponse, so no request is sent until it is subscribed. Methods typed
 * with Void carry no payload, and callers read only the response envelope.
 */
package com.zero.smart.android.reqservice;

import com.zero.smart.android.entity.AppVersionCheck;
import com.zero.smart.android.entity.CheckDeviceUpdate;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.DeviceShare;
import com.zero.smart.android.entity.DeviceTimer;
import com.zero.smart.android.entity.Weather;
import com.zero.smart.android.network.ZeroResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import zero.com.lib.handler.model.DeviceFuncModel;

public interface DeviceReqService {

    /**
     * Uses the same func as the device listings in FamilyManagerReqService and SceneReqService;
     * here the payload is parsed as a plain List.
     */
    @POST("data?func=apiDeviceList")
    Observable<ZeroResponse<List<Device>>> getDeviceListWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceBind")
    Observable<ZeroResponse<Device>> bindDeviceWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceUpdateName")
    Observable<ZeroResponse<Void>> deviceUpdateNameWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceUpdateRoomId")
    Observable<ZeroResponse<Device>> setRoomForDevice(@Body RequestBody body);

    @POST("data?func=apiDeviceTimerList")
    Observable<ZeroResponse<List<DeviceTimer>>> getDeviceTimerListWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceUnBind")
    Observable<ZeroResponse<Void>> deviceUnbindWithBody(@Body RequestBody body);
    
    @POST("data?func=apiDeviceTimerAdd")
    Observable<ZeroResponse<Void>> deviceTimerAddWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceReset")
    Observable<ZeroResponse<Void>> deviceResetWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceTimerDel")
    Observable<ZeroResponse<Void>> deviceTimerDelWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceTimerUpdate")
    Observable<ZeroResponse<Void>> deviceTimerUpdateWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceTimerSwitchStatus")
    Observable<ZeroResponse<Void>> deviceTimerSwitchWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceCheckDriverVer")
    Observable<ZeroResponse<CheckDeviceUpdate>> checkDeviceUpgradeWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceUpgradeDriver")
    Observable<ZeroResponse<Void>> deviceUpgradeWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceShareAdd")
    Observable<ZeroResponse<DeviceShare>> shareDeviceWithBody(@Body RequestBody body);

    @POST("data?func=apiDeviceShareList")
    Observable<ZeroResponse<List<DeviceShare>>> getShareDeviceListWithBody(@Body RequestBody body);

    @POST("data?func=apiWeatherQuery")
    Observable<ZeroResponse<Weather>> getWeatherWithBody(@Body RequestBody body);

    /**
     * The payload is a bare String rather than an entity, so its meaning is left to the caller.
     */
    @POST("data?func=apiSpeechExcute")
    Observable<ZeroResponse<String>> voiceView(@Body RequestBody body);

    /**
     * The scene and timer function lists share the DeviceFuncModel element type, which is the type
     * AccountManager caches per device type in its scene and timer maps.
     */
    @POST("data?func=apiDeviceListSceneFunc")
    Observable<ZeroResponse<List<DeviceFuncModel>>> getSceneFunctionList(@Body RequestBody body);

    @POST("data?func=apiDeviceListTimerFunc")
    Observable<ZeroResponse<List<DeviceFuncModel>>> getTimerFunctionList(@Body RequestBody body);

    @POST("data?func=apiAppVersionCheck")
    Observable<ZeroResponse<AppVersionCheck>> appVersionCheck(@Body RequestBody body);
}
