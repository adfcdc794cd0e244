/*
 * Receives the result of adding a room: the Room on success, or an error code and message strings
 * on failure.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Room;

public interface IAddRoomView extends BaseView {

    void addRoomSuccess(Room room);

    void addRoomListFailed(String errorCode, String errorMsg);

}
