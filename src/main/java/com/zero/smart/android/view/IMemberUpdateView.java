/*
 * Receives an uploaded file path, a plain update success, or an update failure with code and
 * message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;

public interface IMemberUpdateView extends BaseView {

    void uploadSuccess(String filePath);

    void updateSuccess();

    void updateFailed(String errorCode, String errorMsg);

}
