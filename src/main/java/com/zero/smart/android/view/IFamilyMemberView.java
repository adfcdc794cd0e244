/*
 * Receives the result of adding a family member: the FamilyMember on success, or an error code and
 * message.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.FamilyMember;

public interface IFamilyMemberView extends BaseView {

    void addFamilyMemberSuccess(FamilyMember familyMember);

    void addFamilyMemberFailed(String errorCode, String errorMsg);
}
