/*
 * Receives success notices for adding and for updating a timer; neither callback carries any data.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;

public interface IDeviceTimerAddView extends BaseView {

    void timerAddSuccess();

    void timerUpdateSuccess();
}
