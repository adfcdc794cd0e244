/*
 * Receives the outcome of the forgotten-password flow: no data on success, an error code and
 * message on failure.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;

public interface IForgetPwdView extends BaseView {

    void findBackSuccess();

    void findBackFailed(String errorCode, String errorMsg);
}
