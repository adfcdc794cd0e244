/*
 * Receives the result of registering: the Member on success, or an error code and message on
 * failure.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Member;

public interface IRegisterView extends BaseView {

    void registerSuccess(Member member);

    void registerFailed(String errorCode, String errorMsg);
}
