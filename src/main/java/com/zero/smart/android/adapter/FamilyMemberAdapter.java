/*
 * Shows family members with name, account and role, and lets the caller replace the list or remove
 * single rows. It starts with no list: getItemCount reports zero until setDatas supplies one, and
 * setDatas then refreshes every row. deleteMember removes one entry and tells the RecyclerView
 * that only that row went away.
 */
package com.zero.smart.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.FamilyMember;

import java.util.List;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.ViewHolder> {

    /**
     * Null until setDatas is called; while it is null getItemCount returns zero, so
     * onBindViewHolder never reads it.
     */
    private List<FamilyMember> datas = null;

    @NonNull
    @Override
    public FamilyMemberAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_family_member, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FamilyMemberAdapter.ViewHolder viewHolder, final int position) {
        FamilyMember member = datas.get(position);
        viewHolder.mTvMemberName.setText(member.getMemberName());
        viewHolder.mTvMemberAccount.setText(member.getMemberAccount());
        // getRoleTypeResId yields a resource id, so this uses the setText(int) overload that shows
        // the string resource rather than the number.
        viewHolder.mTvRoleType.setText(member.getRoleTypeResId());
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyMemberAdapter.ViewHolder viewHolder, final int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Removes from the same list the caller passed to setDatas, so the caller's list shrinks as
     * well; setDatas must have been called and the position must be a current index into datas.
     */
    public void deleteMember(int position) {
        datas.remove(position);
        // Notifying only this position lets the RecyclerView animate the removal and move the rows
        // below it up without rebinding the rest.
        notifyItemRemoved(position);
    }

    /**
     * Returns the list held by the adapter, not a copy; changes made through it need a matching
     * notify call to appear on screen.
     */
    public List<FamilyMember> getDatas() {
        return datas;
    }

    public void setDatas(List<FamilyMember> datas) {
        // The whole list may have changed, so every row is refreshed; passing null empties the
        // view, since getItemCount treats null as zero.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvMemberName;
        public TextView mTvMemberAccount;
        public TextView mTvRoleType;

        public ViewHolder(View view) {
            super(view);
            mTvMemberName = (TextView) view.findViewById(R.id.tv_member_name);
            mTvMemberAccount = (TextView) view.findViewById(R.id.tv_member_account);
            mTvRoleType = (TextView) view.findViewById(R.id.tv_role_type);
        }

    }

}
