/*
 * Receives the timer list plus delete and on/off switch results. A deletion is reported only by
 * list position. A switch is reported by timer id and run status, both as Strings.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.DeviceTimer;

import java.util.List;

public interface IDeviceTimerListView extends BaseView {

    void getTimerListSuccess(List<DeviceTimer> list);

    void getTimerListFailed(String errorCode, String errorMsg);

    void timerDelSuccess(int position);

    void timerSwitchSuccess(String deviceTimerId, String runStatus);

    void timerSwitchFailed(String errorCode, String errorMsg);
}
