/*
 * Receives family and room lists; every success here is paired with a failure that takes an error
 * code and message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.Room;

import java.util.List;

public interface IFamilyManagerView extends BaseView {

    void getFamilyListSuccess(List<Family> list);

    void getFamilyListListFailed(String errorCode, String errorMsg);

    /**
     * Room list results also carry family data: a plain load passes a list of families, while a
     * family switch passes a single Family.
     */
    void getRoomListSuccess(List<Room> roomList, List<Family> familyList);

    void getRoomListFailed(String errorCode, String errorMsg);

    void switchFamilyRoomListSuccess(List<Room> roomList, Family family);

    void switchFamilyRoomListFailed(String errorCode, String errorMsg);
}
