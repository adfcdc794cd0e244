/*
 * Shows the families as rows in a drop-down popup and marks the one AccountManager reports as
 * current. Every change to the list or to the current family rebuilds all rows through
 * refreshFamilyList. A row click casts the owning fragment to OnFamilyListItemClickCallback and
 * passes the row's index in familyList.
 */
package com.zero.smart.android.widget;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.utils.AccountManager;

import java.util.List;

/**
 * 首页家庭列表弹窗：当前家庭带选中标记，点击某个家庭把它的位置交给所属 fragment
 */
public class HomePageFamilyListPopWindow extends PopupWindow {

    private Fragment fragment;
    private List<Family> familyList;
    private LinearLayout llFamilyList;

    /**
     * fragment must implement OnFamilyListItemClickCallback; familyList is held by reference, so
     * positions follow the caller's list.
     */
    public HomePageFamilyListPopWindow(Fragment fragment, List<Family> familyList) {
        // The popup wraps its content and is focusable, and with setOutsideTouchable a touch
        // outside it dismisses it.
        super(LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_home_page_family_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.fragment = fragment;
        this.familyList = familyList;
        llFamilyList = getContentView().findViewById(R.id.ll_family_list);
        setOutsideTouchable(true);
        refreshFamilyList();
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    public void updateFamilyList(List<Family> familyList) {
        // Keeps the passed list itself rather than a copy, so later changes to it show on the next
        // refresh.
        this.familyList = familyList;
        refreshFamilyList();
    }

    /**
     * A family added elsewhere may already be in the list (the list is the one AddFamilyActivity
     * adds to), so it is added only when no family has its id.
     */
    public void updateFamilyList(Family family) {
        boolean present = false;
        for (Family item : familyList) {
            // Ids are compared with equals, so a different instance carrying the same id counts as
            // present.
            present |= item.getId().equals(family.getId());
        }
        if (!present) {
            familyList.add(family);
        }
        refreshFamilyList();
    }

    /**
     * 切换家庭成功后，选中标记移到新的当前家庭
     */
    public void switchFamilySuccess() {
        refreshFamilyList();
    }

    private void refreshFamilyList() {
        // Rows are discarded and inflated again each time, so the selection mark and the click
        // positions match the list and the current family as they are now.
        llFamilyList.removeAllViews();
        Family currentFamily = AccountManager.getInstance().getCurrentFamily();
        for (int i = 0; i < familyList.size(); i++) {
            Family family = familyList.get(i);
            View row = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_home_page_family_list, llFamilyList, false);
            ((TextView) row.findViewById(R.id.tv_family_name)).setText(family.getFamilyName());
            row.findViewById(R.id.iv_is_selected).setVisibility(
                    family.getId().equals(currentFamily.getId()) ? View.VISIBLE : View.INVISIBLE);
            // The anonymous listener needs a final value, and this copy gives each row its own
            // index.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnFamilyListItemClickCallback) fragment).onFamilyListItemClick(position);
                }
            });
            llFamilyList.addView(row);
        }
    }

    public interface OnFamilyListItemClickCallback {
        void onFamilyListItemClick(int position);
    }
}
