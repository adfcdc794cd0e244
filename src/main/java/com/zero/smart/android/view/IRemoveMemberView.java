/*
 * Receives the result of removing a member: the member id and a message, or an error code and
 * message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;

public interface IRemoveMemberView extends BaseView {

    void removeMemberSuccess(String familyMemberId, String msg);

    void removeMemberFailed(String errorCode, String errorMsg);
}
