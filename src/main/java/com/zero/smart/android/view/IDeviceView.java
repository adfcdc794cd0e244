/*
 * Receives an app version check result, weather, and the scene list loaded on a family switch. It
 * also receives failures for the device list and the scene list. The device list has a failure
 * callback here but no matching success callback.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.AppVersionCheck;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.entity.Weather;

import java.util.List;

public interface IDeviceView extends BaseView {

    void appVersionCheck(AppVersionCheck appVersionCheck);

    void getDeviceListFailed(String errorCode, String errorMsg);

    void getWeatherSuccess(Weather weather);

    void getSceneListForSwitchFamilySuccess(List<Scene> lists);

    void getSceneListForSwitchFamilyFailed(String errorCode, String errorMsg);
}
