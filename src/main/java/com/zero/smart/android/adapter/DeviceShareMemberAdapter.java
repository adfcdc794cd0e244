/*
 * Binds device share records to RecyclerView rows that show one member's nickname and login name.
 * The showSend flag is false by default and is read at bind time to choose the sender's or the
 * receiver's fields. Changing it affects only rows bound afterwards, so a caller that changes it
 * on a shown list must also notify the adapter.
 */
package com.zero.smart.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.DeviceShare;

import java.util.ArrayList;

/**
 * One member of a device share per row: the receiving member by default, the sending member after
 * setShowSend(true).
 */
public class DeviceShareMemberAdapter extends RecyclerView.Adapter<DeviceShareMemberAdapter.ViewHolder> {

    private ArrayList<DeviceShare> datas = null;
    /**
     * Read in onBindViewHolder for every row, so all rows show the same side of the share.
     */
    private boolean showSend;

    public DeviceShareMemberAdapter(ArrayList<DeviceShare> datas) {
        this.datas = datas;
    }

    public void setShowSend(boolean showSend) {
        this.showSend = showSend;
    }

    @NonNull
    @Override
    public DeviceShareMemberAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // false keeps the row unattached; the RecyclerView attaches it and applies the parent's
        // layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device_share_member, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceShareMemberAdapter.ViewHolder viewHolder, int position) {
        DeviceShare deviceShare = datas.get(position);
        // Both texts come from the same side, so a row never mixes a sender's name with a
        // receiver's account.
        if (showSend) {
            viewHolder.mTvMemberName.setText(deviceShare.sendMemberNickName);
            viewHolder.mTvMemberAccount.setText(deviceShare.sendMemberLoginName);
        } else {
            viewHolder.mTvMemberName.setText(deviceShare.receivedMemberNickName);
            viewHolder.mTvMemberAccount.setText(deviceShare.receivedMemberLoginName);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvMemberName; // 昵称
        public TextView mTvMemberAccount; // 登录名

        public ViewHolder(View view) {
            super(view);
            mTvMemberName = view.findViewById(R.id.tv_member_name);
            mTvMemberAccount = view.findViewById(R.id.tv_member_account);
        }
    }
}
