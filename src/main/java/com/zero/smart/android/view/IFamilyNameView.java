/*
 * Receives the result of renaming a family: the Family on success, or an error code and message on
 * failure.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Family;

public interface IFamilyNameView extends BaseView {

    void modifyFamilyNameSuccess(Family family);

    void modifyFamilyNameListFailed(String errorCode, String errorMsg);
}
