/*
 * Receives the result of switching family: the Family on success, or an error code and message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Family;

public interface ISwitchFamilyView extends BaseView {

    void switchFamilySuccess(Family family);

    void switchFamilyFailed(String errorCode, String errorMsg);
}
