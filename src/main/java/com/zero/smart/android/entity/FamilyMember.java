/*
 * Holds a family member's id, account, name and role, and maps the role to a display string
 * resource.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;
import com.zero.smart.android.R;

public class FamilyMember extends BaseEntity //家庭成员
{
    private String id;//家庭成员id
    private String memberAccount;//成员账号
    private String memberName;//成员名字
    private int roleType;//角色 1管理员 2成员

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }

    public String getId() {
        return id;
    }

    public String getMemberAccount() {
        return memberAccount;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    //角色名字资源
    public int getRoleTypeResId() {
        // Only role 1 gives the admin string; 2, and any other value including the default 0,
        // gives the member string.
        return roleType == 1 ? R.string.role_admin : R.string.role_member;
    }
}
