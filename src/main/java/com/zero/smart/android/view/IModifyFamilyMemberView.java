/*
 * Receives the result of modifying a family member: the FamilyMember on success, or an error code
 * and message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.FamilyMember;

public interface IModifyFamilyMemberView extends BaseView {

    void modifyFamilyMemberSuccess(FamilyMember res);

    void modifyFamilyMemberFailed(String errorCode, String errorMsg);
}
