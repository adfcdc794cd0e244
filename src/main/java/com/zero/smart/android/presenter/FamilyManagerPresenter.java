/*
 * Sends family, member, room and device requests to the server for screens that show or edit
 * families, and hands each reply to the view passed in with the call. Every public method follows
 * the same path: it puts its arguments into a JSON object, turns that into a request body with
 * NetworkUtils, and calls the matching FamilyManagerReqService endpoint through ZERONetwork bound
 * to that view's lifecycle provider. It then routes onBusinessSuccess or onBusinessError to the
 * view's success or failure method. The only state shared across calls is the service proxy made
 * in the constructor, and views arrive per call, so one presenter can serve several screens.
 * Switching family also writes the chosen family id into the member held by AccountManager before
 * the view is told.
 */
package com.zero.smart.android.presenter;

import android.util.Log;

import com.zero.base.util.ZeroArray;
import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.FamilyMember;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.FamilyManagerReqService;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.IAddFamilyView;
import com.zero.smart.android.view.IAddRoomView;
import com.zero.smart.android.view.IFamilyManagerView;
import com.zero.smart.android.view.IFamilyMemberView;
import com.zero.smart.android.view.IFamilyNameView;
import com.zero.smart.android.view.IFamilySetView;
import com.zero.smart.android.view.IGetDeviceListView;
import com.zero.smart.android.view.IGetFamilyMemberView;
import com.zero.smart.android.view.IModifyFamilyMemberView;
import com.zero.smart.android.view.IRemoveMemberView;
import com.zero.smart.android.view.IRemoveRoomView;
import com.zero.smart.android.view.IRoomManagerView;
import com.zero.smart.android.view.ISwitchFamilyView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭管理
 */
public class FamilyManagerPresenter {

    /**
     * Service proxy created once in the constructor and reused by every request this presenter
     * sends.
     */
    private FamilyManagerReqService mService;

    private IFamilyManagerView mView;

    public FamilyManagerPresenter() {
        mService = ZERONetwork.getService(FamilyManagerReqService.class);
    }

    /**
     * 家庭列表
     *
     * @param iFamilyManagerView
     */
    public void getFamilyList(IFamilyManagerView iFamilyManagerView) {
        // The family list request carries no fields, so its body is built from an empty JSON
        // object.
        JSONObject dataObj = new JSONObject();
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        // ZERONetwork.with receives the calling view's lifecycle provider, which ties this request
        // to that view. The same chain of with, api and callback repeats in every method below.
        ZERONetwork.with(iFamilyManagerView.getLifecycleProvider())
                .api(mService.getFamilyListWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<Family>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<Family>> response) {
                        // A success with no data calls neither view method, so the view hears
                        // nothing back from this request. getFamilyMemberList handles this case
                        // differently by substituting an empty list.
                        if (response.data != null) {
                            iFamilyManagerView.getFamilyListSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        // Business failures pass the server's code and summary straight through to
                        // the view without any mapping.
                        iFamilyManagerView.getFamilyListListFailed(code, summary);
                    }
                });
    }

    /**
     * 修改家庭名称
     *
     * @param familyId
     * @param iFamilyNameView
     */
    public void modifyFamilyName(String familyId, String familyName, IFamilyNameView iFamilyNameView) {
        JSONObject dataObj = new JSONObject();
        // If a put throws, the method returns before any request is built, and the view gets
        // neither a success nor a failure callback. Every method here with a try block behaves the
        // same way.
        try {
            dataObj.put("familyId", familyId);
            dataObj.put("familyName", familyName);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iFamilyNameView.getLifecycleProvider())
                .api(mService.modifyFamilyNameWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Family>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Family> response) {
                        // As in getFamilyList, a null body skips the success callback entirely
                        // instead of forwarding null.
                        if (response.data != null) {
                            iFamilyNameView.modifyFamilyNameSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iFamilyNameView.modifyFamilyNameListFailed(code, summary);
                    }
                });
    }

    /**
     * 移除家庭
     *
     * @param familyId
     * @param iFamilySetView
     */
    public void removeFamily(String familyId, IFamilySetView iFamilySetView) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("familyId", familyId);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iFamilySetView.getLifecycleProvider())
                .api(mService.removeFamilyWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Family>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Family> response) {
                        // The returned family body is ignored, and no id is passed back, so the
                        // view must itself keep track of which family it asked to remove.
                        iFamilySetView.removeFamilySuccess();
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iFamilySetView.removeFamilyFailed(code, summary);
                    }
                });
    }

    /**
     * 新增家庭
     *
     * @param familyName
     * @param iAddFamilyView
     */
    public void addFamily(String familyName, String roomNames, IAddFamilyView iAddFamilyView) {
        JSONObject dataObj = new JSONObject();
        try {
            // roomNames goes into the body as one string value, not a JSON array, in whatever form
            // the caller has joined it.
            dataObj.put("familyName", familyName);
            dataObj.put("roomNames", roomNames);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iAddFamilyView.getLifecycleProvider())
                .api(mService.addFamilyWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Family>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Family> response) {
                        // response.data is forwarded without a null check, so addFamilySuccess may
                        // receive null.
                        iAddFamilyView.addFamilySuccess(response.data);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iAddFamilyView.addFamilyFailed(code, summary);
                    }
                });
    }

    /**
     * 通过familyId获取家庭家庭成员
     *
     * @param familyId
     * @param iGetFamilyMemberView
     */
    public void getFamilyMemberList(String familyId, IGetFamilyMemberView iGetFamilyMemberView) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("familyId", familyId);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iGetFamilyMemberView.getLifecycleProvider())
                .api(mService.getFamilyMemberWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<FamilyMember>>>() {
                    // A success without a list counts as no members.
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<FamilyMember>> response) {
                        if (response.data == null) {
                            response.data = new ArrayList<>();
                        }
                        // The log reads size() only after the null substitution above, so it never
                        // runs on a null list.
                        Log.e("yee", "===通过familyId拿到家庭成员data===" + response.data.size());
                        iGetFamilyMemberView.getFamilyMemberSuccess(response.data);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iGetFamilyMemberView.getFamilyMemberFailed(code, summary);
                    }
                });
    }

    /**
     * 删除家庭成员
     *
     * @param familyId
     * @param iRemoveMemberView
     */
    public void removeMember(String familyId, String memberAccount, IRemoveMemberView iRemoveMemberView) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("familyId", familyId);
            dataObj.put("memberAccount", memberAccount);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iRemoveMemberView.getLifecycleProvider())
                .api(mService.removeMemberWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<FamilyMember>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<FamilyMember> response) {
                        // Success echoes the familyId and memberAccount given to this call,
                        // captured by the callback, rather than anything read from the response.
                        // The view can use them to drop that member from its list.
                        iRemoveMemberView.removeMemberSuccess(familyId, memberAccount);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iRemoveMemberView.removeMemberFailed(code, summary);
                    }
                });
    }

    /**
     * 添加家庭成员
     *
     * @param familyId
     * @param iFamilyMemberView
     */
    public void addFamilyMember(String familyId, String memberAccount, int roleType, IFamilyMemberView iFamilyMemberView) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("familyId", familyId);
            dataObj.put("memberAccount", memberAccount);
            // roleType is sent as a JSON number and is not range-checked here.
            dataObj.put("roleType", roleType);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iFamilyMemberView.getLifecycleProvider())
                .api(mService.addFamilyMembertWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<FamilyMember>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<FamilyMember> response) {
                        if (response.data != null) {
                            iFamilyMemberView.addFamilyMemberSuccess(response.data);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iFamilyMemberView.addFamilyMemberFailed(code, summary);
                    }
                });
    }

    /**
     * 添加房间
     *
     * @param familyId
     * @param roomName
     * @param iAddRoomView
     */
    public void addRoom(String familyId, String roomName, IAddRoomView iAddRoomView) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("familyId", familyId);
            dataObj.put("roomName", roomName);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iAddRoomView.getLifecycleProvider())
                .api(mService.addRoomWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Room>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Room> response) {
                        // The log records the name that was requested, not the name the server
                        // returned.
                        Log.e("yee", "add room: " + roomName);
                        // The room in the response is forwarded unchecked and may be null.
                        iAddRoomView.addRoomSuccess(response.data);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iAddRoomView.addRoomListFailed(code, summary);
                    }
                });
    }

    /**
     * 获取房间列表
     *
     * @param family
     * @param iFamilyManagerVie
     */
    public void switchFamilyRoomList(Family family, IFamilyManagerView iFamilyManagerVie) {
        JSONObject dataObj = new JSONObject();
        try {
            // family is dereferenced here, outside the JSONException catch, so the caller must
            // pass a non-null family.
            dataObj.put("familyId", family.getId());
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iFamilyManagerVie.getLifecycleProvider())
                .api(mService.getRoomListWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<Room>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<Room>> response) {
                        // The Family passed in is handed back together with the rooms, so the view
                        // knows which family the list belongs to. The same getRoomList endpoint
                        // also serves both getRoomList overloads.
                        iFamilyManagerVie.switchFamilyRoomListSuccess(response.data, family);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iFamilyManagerVie.switchFamilyRoomListFailed(code, summary);
                    }
                });
    }

    /**
     * 获取房间列表
     *
     * @param familyId
     * @param familyList
     * @param iFamilyManagerVie
     */
    public void getRoomList(String familyId, List<Family> familyList, IFamilyManagerView iFamilyManagerVie) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("familyId", familyId);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iFamilyManagerVie.getLifecycleProvider())
                .api(mService.getRoomListWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<Room>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<Room>> response) {
                        // familyList comes back untouched alongside the rooms. This lets a caller
                        // that already loaded the families pair them with one family's room list
                        // in a single callback.
                        iFamilyManagerVie.getRoomListSuccess(response.data, familyList);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iFamilyManagerVie.getRoomListFailed(code, summary);
                    }
                });
    }

    /**
     * 获取房间列表
     *
     * @param familyId
     * @param iRoomManagerView
     */
    public void getRoomList(String familyId, IRoomManagerView iRoomManagerView) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("familyId", familyId);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iRoomManagerView.getLifecycleProvider())
                .api(mService.getRoomListWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<List<Room>>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<List<Room>> response) {
                        // This overload gives the room list alone to the room screen, forwarding
                        // it without a null check.
                        iRoomManagerView.getRoomListSuccess(response.data);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iRoomManagerView.getRoomListFailed(code, summary);
                    }
                });
    }

    /**
     * 通过familyId获取设备列表
     *
     * @param familyId
     * @param iGetDeviceListView
     */
    public void getFamilyDeviceList(String familyId, IGetDeviceListView iGetDeviceListView) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("familyId", familyId);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iGetDeviceListView.getLifecycleProvider())
                .api(mService.getDeviceListWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<ZeroArray<Device>>>() {
                    // Like the member list, a success without a list counts as no devices.
                    @Override
                    public void onBusinessSuccess(ZeroResponse<ZeroArray<Device>> response) {
                        if (response.data == null) {
                            response.data = new ZeroArray<>();
                        }
                        Log.e("yee", "===通过familyId拿到设备数据data===" + response.data.size());
                        // familyId is passed back with the devices, so a view with several of
                        // these requests in flight can tell which family each list is for.
                        iGetDeviceListView.getDeviceListSuccess(familyId, response.data);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iGetDeviceListView.getDeviceListFailed(code, summary);
                    }
                });
    }

    /**
     * 切换家庭返回信息
     *
     * @param familyId
     * @param iSwitchFamilyView
     */
    public void switchFamily(String familyId, ISwitchFamilyView iSwitchFamilyView) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("familyId", familyId);
        } catch (JSONException e) {
            return;
        }

        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iSwitchFamilyView.getLifecycleProvider())
                .api(mService.switchFamilyWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Family>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Family> response) {
                        // The stored member is updated with the new current family id and saved
                        // back before switchFamilySuccess runs. Code that reads the account inside
                        // that callback therefore already sees the switched family. getMember's
                        // result is used directly, so a member must already be held by
                        // AccountManager.
                        Member member = AccountManager.getInstance().getMember();
                        member.setCurFamilyId(familyId);
                        AccountManager.getInstance().setMember(member);
                        Log.e("yee", "===切换family后拿到family数据data===" + response.data);
                        // The family in the response is forwarded unchecked.
                        iSwitchFamilyView.switchFamilySuccess(response.data);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        Log.e("yee", "===切换family后未拿到family数据===");
                        // On failure the stored current family id is left as it was, because the
                        // account is only written in the success branch.
                        iSwitchFamilyView.switchFamilyFailed(code, summary);
                    }
                });
    }

    /**
     * 删除房间
     *
     * @param familyId
     * @param roomId
     * @param iRemoveRoomView
     */
    public void removeRoom(String familyId, String roomId, IRemoveRoomView iRemoveRoomView) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("familyId", familyId);
            dataObj.put("roomId", roomId);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iRemoveRoomView.getLifecycleProvider())
                .api(mService.removeRoomWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        // ZeroResponse<Void> carries no body, so success reports back the familyId
                        // and roomId that this call was given.
                        iRemoveRoomView.removeRoomSuccess(familyId, roomId);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iRemoveRoomView.removeRoomFailed(code, summary);
                    }
                });
    }

    /**
     * 修改家庭成员
     *
     * @param familyMemberId
     * @param roleType
     * @param iModifyFamilyMemView
     */
    public void modifyFamilyMember(String familyMemberId, int roleType, IModifyFamilyMemberView iModifyFamilyMemView) {
        JSONObject dataObj = new JSONObject();
        try {
            // A member is identified here by familyMemberId alone, unlike addFamilyMember and
            // removeMember, which use the family id plus the member account.
            dataObj.put("familyMemberId", familyMemberId);
            dataObj.put("roleType", roleType);
        } catch (JSONException e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(dataObj);
        ZERONetwork.with(iModifyFamilyMemView.getLifecycleProvider())
                .api(mService.modifyFamilyMemberWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<FamilyMember>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<FamilyMember> response) {
                        // The updated member is forwarded unchecked and may be null.
                        iModifyFamilyMemView.modifyFamilyMemberSuccess(response.data);
                    }

                    @Override
                    public void onBusinessError(String code, String summary) {
                        iModifyFamilyMemView.modifyFamilyMemberFailed(code, summary);
                    }
                });
    }

}
