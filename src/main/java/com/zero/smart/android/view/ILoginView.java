/*
 * Receives the result of logging in: the Member on success, or an error code and message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Member;

public interface ILoginView extends BaseView {

    void loginSuccess(Member res);

    void loingFailed(String errorCode, String errorMsg);

}
