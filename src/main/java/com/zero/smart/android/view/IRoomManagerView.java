/*
 * Receives the room list, or an error code and message when loading the room list fails.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Room;

import java.util.List;

public interface IRoomManagerView extends BaseView {

    void getRoomListSuccess(List<Room> roomList);

    void getRoomListFailed(String errorCode, String errorMsg);
}
