/*
 * Adds a member to a family or changes an existing member's role, depending on whether an
 * INTENT_MEMBER_ID extra was passed. findViews shows either the account input or the stored name
 * and account of the member. The right title action then sends the matching request through
 * FamilyManagerPresenter. The presenter answers through the IFamilyMemberView and
 * IModifyFamilyMemberView callbacks, which hand a result back to the caller and close the screen.
 * FamilySetActivity receives these results under request codes 0 and 6.
 */
package com.zero.smart.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.FamilyMember;
import com.zero.smart.android.presenter.FamilyManagerPresenter;
import com.zero.smart.android.utils.FamilyUtils;
import com.zero.smart.android.view.IFamilyMemberView;
import com.zero.smart.android.view.IModifyFamilyMemberView;

/**
 * 添加/修改 家庭成员
 */

public class FamilyMemberActivity extends BaseTitleActivity implements View.OnClickListener, IFamilyMemberView, IModifyFamilyMemberView{
    private FamilyManagerPresenter familyManagerPresenter;
    private LinearLayout llInputAccount;
    private LinearLayout llAccountInfo;
    private TextView tvUserName;
    private TextView tvAccount;
    private EditText etAccount;

    /**
     * Null means add mode; otherwise it is the id of the member whose role is edited. It is read
     * once in init and checked again in findViews and onClick.
     */
    private String familyMemberId;
    private FamilyMember familyMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
    }

    @Override
    public void init() {
        familyManagerPresenter = new FamilyManagerPresenter();
        familyMemberId = getIntent().getStringExtra("INTENT_MEMBER_ID");

    }

    @Override
    public void findViews() {
        llInputAccount = find(R.id.ll_input_account);
        llAccountInfo = find(R.id.ll_account_info);
        tvUserName = find(R.id.tv_user_name);
        tvAccount = find(R.id.tv_account);
        etAccount = find(R.id.et_account);

        setTitle(R.string.family_member);
        setLeftText(R.string.picker_view_cancel, R.drawable.arrow_left);


        // Add mode shows the account input. Edit mode hides it and shows the member looked up in
        // the cached family named by INTENT_FAMILY_ID.
        if(familyMemberId == null){
            llInputAccount.setVisibility(View.VISIBLE);
            llAccountInfo.setVisibility(View.GONE);

            setRightText(R.string.add, this);
        }else{
            llInputAccount.setVisibility(View.GONE);
            llAccountInfo.setVisibility(View.VISIBLE);

            setRightText(R.string.complete_text, this);

            String familyId = getIntent().getStringExtra("INTENT_FAMILY_ID");
            Family family = FamilyUtils.findFamilyById(familyId);
            // The lookup result is used directly, so the family and member must exist in the cache
            // for the ids passed in.
            FamilyMember familyMember = FamilyUtils.findFamilyMemberByIdFromFamily(family, familyMemberId);

            tvUserName.setText(familyMember.getMemberName());
            tvAccount.setText(familyMember.getMemberAccount());
        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();

        switch (vId){
            // rl_operation is the only id handled; the right title action is registered with this
            // activity as its listener.
            case R.id.rl_operation:
                if(familyMemberId == null){
                    // Add mode reads the family from the plain familyId extra, the key
                    // FamilySetActivity sends when it opens this screen for adding. The typed
                    // account is sent as entered, with role 2.
                    String familyId = getIntent().getStringExtra("familyId");
                    String memberAccount = etAccount.getText().toString();
                    familyManagerPresenter.addFamilyMember(familyId, memberAccount, 2, this);
                }else{
                    // Edit mode always sends role 2 for the member.
                    familyManagerPresenter.modifyFamilyMember(familyMemberId, 2, this);
                }

                break;
            default:
                break;

        }
    }

    @Override
    public void addFamilyMemberSuccess(FamilyMember familyMember) {
        if(familyMember != null){
            Intent intent = new Intent();
            intent.putExtra("familyMember", familyMember);
            // RESULT_CANCELED is 0, the result code FamilySetActivity checks together with request
            // 0 before appending the returned member to its list. A null member leaves this screen
            // open.
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }

    }

    @Override
    public void addFamilyMemberFailed(String code, String message) {
        // The server message is shown and the screen stays open, so the account can be changed and
        // sent again.
        Toast.makeText(FamilyMemberActivity.this, message, Toast.LENGTH_LONG).show();
    }


    /** IModifyFamilyMemberView interface **/

    @Override
    public void modifyFamilyMemberSuccess(FamilyMember familyMember) {
        String familyId = getIntent().getStringExtra("INTENT_FAMILY_ID");
        Family family = FamilyUtils.findFamilyById(familyId);
        FamilyMember cachedFamilyMember = FamilyUtils.findFamilyMemberByIdFromFamily(family, familyMember.getId());
        // Only the role is copied from the reply into the cached member found under
        // INTENT_FAMILY_ID.
        cachedFamilyMember.setRoleType(familyMember.getRoleType());

        // Result code 6 matches the request code FamilySetActivity uses for editing, which makes
        // it redraw its member list.
        setResult(6);

        finish();
    }

    @Override
    public void modifyFamilyMemberFailed(String code, String message) {

    }

}
