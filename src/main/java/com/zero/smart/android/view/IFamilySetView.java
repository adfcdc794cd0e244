/*
 * Receives the outcome of removing a family: no data on success, an error code and message on
 * failure.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;

public interface IFamilySetView extends BaseView {

    void removeFamilySuccess();

    void removeFamilyFailed(String errorCode, String errorMsg);
}
