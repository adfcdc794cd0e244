/*
 * Reports only SMS sending failures, as an error code and message; this interface declares no
 * success callback.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;

public interface ISendSMSView extends BaseView {

    void sendSMSFailed(String errorCode, String errorMsg);
}
