/*
 * Receives the list of family members, or an error code and message when loading the list fails.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.FamilyMember;

import java.util.List;

public interface IGetFamilyMemberView extends BaseView {

    void getFamilyMemberSuccess(List<FamilyMember> list);

    void getFamilyMemberFailed(String errorCode, String errorMsg);
}
