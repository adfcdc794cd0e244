/*
 * Receives the result of submitting feedback: a DeviceFeedback on success, or an error code and
 * message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.DeviceFeedback;

public interface IFeedbackView extends BaseView {

    void feedbackSuccess(DeviceFeedback data);

    void feedbackFailed(String errorCode, String errorMsg);
}
