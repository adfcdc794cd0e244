/*
 * Receives the result of assigning a room: the Device on success, or an error code and message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Device;

public interface ISetRoomView extends BaseView {

    void setRoomSuccess(Device res);

    void setRoomFailed(String errorCode, String errorMsg);
}
