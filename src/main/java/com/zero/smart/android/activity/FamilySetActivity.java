/*
 * Shows the settings of one family: its name, its room count and a swipeable member list. From
 * here the user can rename the family, manage rooms, add or remove members, and quit or delete the
 * family. init asks FamilyManagerPresenter for the member list. getFamilyMemberSuccess then fills
 * the adapter and uses role 1 to decide whether the signed-in account is the administrator. That
 * decision drives the add/quit button, the delete-family link and the swipe delete menu. Child
 * screens report back through onActivityResult with request codes 0, 1 and 6. This screen finishes
 * with result code 2 and the family id after quitting or deleting.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.FamilyMemberAdapter;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.FamilyMember;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.presenter.FamilyManagerPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.FamilyUtils;
import com.zero.smart.android.view.IFamilySetView;
import com.zero.smart.android.view.IGetFamilyMemberView;
import com.zero.smart.android.view.IRemoveMemberView;
import com.zero.smart.android.widget.ConfirmDialog;
import com.zero.smart.android.widget.ConfirmDialogTypeEnum;

import java.util.List;

public class FamilySetActivity extends BaseTitleActivity implements View.OnClickListener, IFamilySetView, IGetFamilyMemberView, IRemoveMemberView {
    private RelativeLayout rlRoomManager;
    private RelativeLayout rlFamilyName;
    private TextView tvFamilyName;
    private TextView tvRoomNum;
    private TextView tvAddMember;
    private TextView tvRemoveFamily;
    private SwipeMenuRecyclerView swipeFamilyMember;

    private FamilyManagerPresenter familyManagerPresenter;

    /**
     * Id from the familyId extra. The family below is looked up once from the cache and used as-is
     * for names and ids, so the id must be present there.
     */
    private String familyId;
    private Family family;

    /**
     * Stays null until getFamilyMemberSuccess finds a member with role 1; while it is null the
     * user is not taken as the administrator.
     */
    private String familyAdminAccount;
    /**
     * Login name of the signed-in account, compared with familyAdminAccount to choose between
     * administrator and ordinary-member behaviour.
     */
    private String loginName;

    private FamilyMemberAdapter familyMemberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_set);
    }

    @Override
    public void init() {
        familyManagerPresenter = new FamilyManagerPresenter();

        familyId = getIntent().getStringExtra("familyId");
        family = FamilyUtils.findFamilyById(familyId);
        loginName = AccountManager.getInstance().getMember().getLoginName();

        // The list arrives later in getFamilyMemberSuccess. That callback uses familyMemberAdapter
        // and tvAddMember, so initViewData and findViews must have run before the reply comes
        // back.
        familyManagerPresenter.getFamilyMemberList(familyId, this);
    }

    @Override
    public void findViews() {
        rlRoomManager = find(R.id.rl_room_manager);
        rlFamilyName = find(R.id.rl_family_name);
        tvFamilyName = find(R.id.tv_family_name);
        tvRoomNum = find(R.id.tv_room_num);
        tvAddMember = find(R.id.tv_add_member);
        tvRemoveFamily = find(R.id.tv_remove_family);
        swipeFamilyMember = find(R.id.xrv_family_member);


        setTitle(R.string.family_set);
        setLeftText(R.string.picker_view_cancel, R.drawable.arrow_left);
        setBackgroundColor(R.color.color_f3f3f3);
    }

    @Override
    public void bindListener() {
        rlRoomManager.setOnClickListener(this);
        rlFamilyName.setOnClickListener(this);
        tvAddMember.setOnClickListener(this);
        tvRemoveFamily.setOnClickListener(this);
        swipeFamilyMember.setSwipeMenuCreator(swipeMenuCreator);
        swipeFamilyMember.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        swipeFamilyMember.setSwipeItemClickListener(swipeItemClickListener);
    }

    @Override
    public void initViewData() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipeFamilyMember.setLayoutManager(linearLayoutManager);

        familyMemberAdapter = new FamilyMemberAdapter();
        swipeFamilyMember.setAdapter(familyMemberAdapter);

        // Shows the cached family's name; a later rename updates it in onActivityResult.
        tvFamilyName.setText(family.getFamilyName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rooms are recounted on every resume, so a change made in RoomManagerActivity shows
        // when the user comes back.
        refreshRoomNum();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_room_manager:
                Intent intent = new Intent(FamilySetActivity.this, RoomManagerActivity.class);
                intent.putExtra("familyId", family.getId());
                startActivity(intent);
                break;
            case R.id.rl_family_name:
                Intent familyNameIntent = new Intent(FamilySetActivity.this, FamilyNameActivity.class);
                familyNameIntent.putExtra("familyId", family.getId());
                familyNameIntent.putExtra("familyName", family.getFamilyName());
                // Request code 1 pairs with result code 1 from FamilyNameActivity.
                startActivityForResult(familyNameIntent, 1);
                break;
            case R.id.tv_add_member:
                // The same button adds a member for the administrator and leaves the family for
                // everyone else; its label is switched in getFamilyMemberSuccess. Before the
                // member list has arrived it does nothing.
                if(familyMemberAdapter.getDatas() == null){
                    break;
                }
                // Only the administrator opens FamilyMemberActivity in add mode (no
                // INTENT_MEMBER_ID), using request code 0.
                if(loginName.equals(familyAdminAccount)){
                    Intent addFamilyMemberIntent = new Intent(FamilySetActivity.this, FamilyMemberActivity.class);
                    addFamilyMemberIntent.putExtra("familyId", family.getId());
                    startActivityForResult(addFamilyMemberIntent, 0);
                }else{
                    // Any other user leaves the family. The request is sent, then the user's own
                    // row is found by account and removed locally. The screen closes with result 2
                    // and the family id without waiting for the server's answer.
                    familyManagerPresenter.removeMember(familyId, loginName, this);
                    for(int i = 0; i < familyMemberAdapter.getDatas().size(); i++){
                        FamilyMember familyMember = familyMemberAdapter.getDatas().get(i);
                        if(familyMember.getMemberAccount().equals(loginName)){
                            familyMemberAdapter.deleteMember(i);

                            Intent quitFamilyIntent = new Intent();
                            quitFamilyIntent.putExtra("familyId", family.getId());
                            setResult(2, quitFamilyIntent);
                            this.finish();
                        }
                    }

                }
                break;
            case R.id.tv_remove_family:
                // Deleting the family needs confirmation; only onSure acts.
                final ConfirmDialog confirmDialog = new ConfirmDialog(this, ConfirmDialogTypeEnum.DIALOG_TYPE_SURE_CANCEL);
                confirmDialog.setDialogTitle(R.string.dialog_delete_title_text);

                confirmDialog.setConfirmOnClickListener(new ConfirmDialog.ConfirmOnClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSure() {
                        // The family currently selected in AccountManager cannot be deleted; the
                        // user gets a toast and nothing is sent.
                        Family curFamily = AccountManager.getInstance().getCurrentFamily();
                        if(family.getId().equals(curFamily.getId())){
                            ToastUtils.toast(FamilySetActivity.this, R.string.current_home_does_not_allow_deletion);
                            return;
                        }

                        familyManagerPresenter.removeFamily(FamilySetActivity.this.family.getId(), FamilySetActivity.this);
                    }

                    @Override
                    public void onOk() {

                    }
                });

                confirmDialog.show();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 添加家庭成员(家庭管理员)
         */
        if(requestCode == 0 && resultCode == 0){
            if(data != null){
                // The returned member is appended to AccountManager's current member list. That
                // list is then set as the adapter data and stored back.
                FamilyMember familyMember = (FamilyMember) data.getSerializableExtra("familyMember");

                List<FamilyMember> familyMemberList = AccountManager.getInstance().getCurFamilyMemberList();
                familyMemberList.add(familyMember);
                familyMemberAdapter.setDatas(familyMemberList);

                AccountManager.getInstance().setCurFamilyMemberList(familyMemberList);
            }
        /**
         * 修改家庭名称
         */
        }else if(requestCode == 1 && resultCode == 1){
            if(data != null) {
                Family curFamily = (Family) data.getSerializableExtra("family");
                // Only a reply for this screen's family is applied. FamilyUtils.syncFamily updates
                // the cache, and the INTENT_CHANGE_FAMILY_NAME broadcast tells registered
                // receivers that the name changed.
                if(curFamily.getId().equals(family.getId())){
                    family.setFamilyName(curFamily.getFamilyName());
                    tvFamilyName.setText(family.getFamilyName());

                    FamilyUtils.syncFamily(curFamily);
                    sendBroadcast(new Intent("INTENT_CHANGE_FAMILY_NAME"));
                }
            }
        /**
         * 设置家庭成员角色类型
         */
        }else if(requestCode == 6 && resultCode == 6){
            // FamilyMemberActivity has already written the new role into the cached member, so
            // only a redraw is done here.
            familyMemberAdapter.notifyDataSetChanged();
        }
    }



    private void refreshRoomNum(){
        List<Room> roomList = AccountManager.getInstance().getCurRoomList();
        // room_num is a format string that receives the size of AccountManager's current room
        // list; for three rooms, 3 is inserted.
        String roomNumStr = String.format(getResources().getString(R.string.room_num), roomList.size());
        tvRoomNum.setText(roomNumStr);
    }

    /**
     * Runs for each row. A red delete item of width 150 is added only when the viewer is the
     * administrator and the row's member does not have role 1. Rows with role 1 therefore get no
     * swipe menu.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            if(loginName.equals(familyAdminAccount)){
                FamilyMember familyMember = familyMemberAdapter.getDatas().get(position);
                int roleType = familyMember.getRoleType();
                if(roleType != 1){
                    SwipeMenuItem deleteItem = new SwipeMenuItem(FamilySetActivity.this)
                            .setBackground(R.color.red)
                            .setText(R.string.delete)
                            .setTextSize(18)
                            .setTextColor(getResources().getColor(R.color.white))
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setWidth(150);
                    rightMenu.addMenuItem(deleteItem);
                }
            }
        }
    };

    /**
     * Rows with role 1 are ignored, matching the menu creator, which gives them no delete item.
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            FamilyMember familyMember = familyMemberAdapter.getDatas().get(position);
            if(familyMember.getRoleType() != 1) {
                String accountName = familyMember.getMemberAccount();
                familyManagerPresenter.removeMember(familyId, accountName, FamilySetActivity.this);
                // The row is removed locally right after the request is sent; a failed removal
                // reloads the members, which puts it back.
                familyMemberAdapter.deleteMember(position);
            }
        }
    };

    /**
     * Tapping any row opens FamilyMemberActivity in edit mode with the member and family ids.
     * Request code 6 pairs with the result code 6 that screen returns after a role change.
     */
    private SwipeItemClickListener swipeItemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            Intent intent = new Intent(FamilySetActivity.this, FamilyMemberActivity.class);
            intent.putExtra("INTENT_MEMBER_ID", familyMemberAdapter.getDatas().get(position).getId());
            intent.putExtra("INTENT_FAMILY_ID", familyId);
            startActivityForResult(intent, 6);
        }
    };


    @Override
    public void removeFamilySuccess() {
        // The deleted family is dropped from AccountManager's family list by id, stopping at the
        // first match. The screen then closes with result 2, the same code used after quitting.
        List<Family> familyList = AccountManager.getInstance().getFamilyList();
        for(int i = 0; i < familyList.size(); i++){
            Family curFamily = familyList.get(i);
            if(curFamily.getId().equals(family.getId())){
                familyList.remove(i);
                break;
            }
        }

        Intent removeFamilyIntent = new Intent();
        removeFamilyIntent.putExtra("familyId", family.getId());
        setResult(2, removeFamilyIntent);
        finish();
    }

    /**
     * A failed deletion keeps the screen open and shows nothing.
     */
    @Override
    public void removeFamilyFailed(String code, String message) {

    }


    /** IGetFamilyMemberView interface **/

    @Override
    public void getFamilyMemberSuccess(List<FamilyMember> familyMemberList) {
        // The same list is given to the adapter and stored as AccountManager's current member
        // list. The add-member result later appends to that stored list.
        familyMemberAdapter.setDatas(familyMemberList);
        AccountManager.getInstance().setCurFamilyMemberList(familyMemberList);

        // If several members have role 1 the last one wins; if none does, the field stays null
        // and everyone sees "quit family".
        for(FamilyMember familyMember : familyMemberList){
            int roleType = familyMember.getRoleType();
            if(roleType == 1){
                familyAdminAccount = familyMember.getMemberAccount();
            }
        }

        // The administrator sees "add member" and the delete-family link; everyone else sees "quit
        // family" and no delete link.
        if(loginName.equals(familyAdminAccount)){
            tvAddMember.setText(R.string.add_member);
            tvRemoveFamily.setVisibility(View.VISIBLE);
        }else{
            tvAddMember.setText(R.string.quit_family);
            tvRemoveFamily.setVisibility(View.GONE);
        }

    }

    /**
     * A failed load shows nothing and leaves familyAdminAccount as it was.
     */
    @Override
    public void getFamilyMemberFailed(String code, String message) {

    }


    /** IRemoveMemberView interface **/

    @Override
    public void removeMemberSuccess(String familyId, String loginName) {
    }

    @Override
    public void removeMemberFailed(String code, String message) {
        // The server message is shown and the full member list is requested again. The reload
        // resets the adapter and repeats the administrator check.
        ToastUtils.toast(this, message);
        familyManagerPresenter.getFamilyMemberList(familyId, this);
    }

}
