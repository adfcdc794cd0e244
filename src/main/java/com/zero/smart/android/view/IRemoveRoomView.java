/*
 * Receives the result of removing a room: the family id and room id, or an error code and message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;

public interface IRemoveRoomView extends BaseView {

    void removeRoomSuccess(String familyId, String roomId);

    void removeRoomFailed(String errorCode, String errorMsg);
}
