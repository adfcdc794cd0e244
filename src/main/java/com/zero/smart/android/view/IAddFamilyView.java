/*
 * Receives the result of adding a family: the Family on success, or an error code and message
 * strings on failure.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Family;

public interface IAddFamilyView extends BaseView {

    void addFamilySuccess(Family family);

    void addFamilyFailed(String errorCode, String errorMsg);
}
