/*
 * Retrofit calls for family management: listing and editing families, their rooms and their
 * members, plus a device listing. Each method posts a pre-serialized RequestBody to the data
 * endpoint with its own func value and returns an RxJava Observable of ZeroResponse that performs
 * the request when subscribed. Most mutations return the affected Family, Room or FamilyMember,
 * while room removal returns only the envelope.
 */
package com.zero.smart.android.reqservice;

import com.zero.base.util.ZeroArray;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.FamilyMember;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.network.ZeroResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FamilyManagerReqService {

    @POST("data?func=apiFamilyListMember")
    Observable<ZeroResponse<List<FamilyMember>>> getFamilyMemberWithBody(@Body RequestBody body);

    @POST("data?func=apiFamilyListRoom")
    Observable<ZeroResponse<List<Room>>> getRoomListWithBody(@Body RequestBody body);

    /**
     * Uses the same func as DeviceReqService.getDeviceListWithBody, but the payload is parsed into
     * a ZeroArray rather than a List.
     */
    @POST("data?func=apiDeviceList")
    Observable<ZeroResponse<ZeroArray<Device>>> getDeviceListWithBody(@Body RequestBody body);

    @POST("data?func=apiFamilyAdd")
    Observable<ZeroResponse<Family>> addFamilyWithBody(@Body RequestBody body);

    @POST("data?func=apiFamilyList")
    Observable<ZeroResponse<List<Family>>> getFamilyListWithBody(@Body RequestBody body);

    /**
     * Calls the apiFamilySwitchNew function and returns the Family that the server reports after
     * the switch.
     */
    @POST("data?func=apiFamilySwitchNew")
    Observable<ZeroResponse<Family>> switchFamilyWithBody(@Body RequestBody body);

    @POST("data?func=apiFamilyDel")
    Observable<ZeroResponse<Family>> removeFamilyWithBody(@Body RequestBody body);

    @POST("data?func=apiFamilyUpdate")
    Observable<ZeroResponse<Family>> modifyFamilyNameWithBody(@Body RequestBody body);

    @POST("data?func=apiFamilyRemoveRoom")
    Observable<ZeroResponse<Void>> removeRoomWithBody(@Body RequestBody body);

    @POST("data?func=apiFamilyAddRoom")
    Observable<ZeroResponse<Room>> addRoomWithBody(@Body RequestBody body);

    @POST("data?func=apiFamilyAddMember")
    Observable<ZeroResponse<FamilyMember>> addFamilyMembertWithBody(@Body RequestBody body);

    @POST("data?func=apiFamilyRemoveMember")
    Observable<ZeroResponse<FamilyMember>> removeMemberWithBody(@Body RequestBody body);

    @POST("data?func=apiFamilyUpdateMember")
    Observable<ZeroResponse<FamilyMember>> modifyFamilyMemberWithBody(@Body RequestBody body);
}
