/*
 * Binds device log entries to RecyclerView rows. Each row is inflated from the warning-record
 * layout. Its holder looks up the icon, content and time views once. Binding picks the icon from
 * the entry's status and copies the operation name and the record time as text.
 */
package com.zero.smart.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.DeviceLog;

import java.util.ArrayList;

/**
 * Shows operation records as an icon, the operation and its time; rows share the warning-record
 * row layout.
 */
public class DeviceLogAdapter extends RecyclerView.Adapter<DeviceLogAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's later changes show once the adapter is
     * notified.
     */
    private ArrayList<DeviceLog> datas = null;

    public DeviceLogAdapter(ArrayList<DeviceLog> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public DeviceLogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Inflated against the parent but not attached (false), so the RecyclerView attaches it
        // itself and the parent's layout params apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device_warn, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceLogAdapter.ViewHolder viewHolder, int position) {
        DeviceLog deviceLog = datas.get(position);
        // Only TYPE_NORMAL gets the normal icon; any other status, known or not, shows the warning
        // icon.
        if (deviceLog.getStatus() == DeviceLog.TYPE_NORMAL) {
            viewHolder.mIvIcon.setImageResource(R.mipmap.ic_device_warn_normal);
        } else {
            viewHolder.mIvIcon.setImageResource(R.mipmap.ic_device_warn_warning);
        }
        viewHolder.mTvContent.setText(deviceLog.getOperName());
        viewHolder.mTvTime.setText(deviceLog.getRecordTime());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvIcon; // 图标
        public TextView mTvTime; // 时间
        public TextView mTvContent; // 操作

        public ViewHolder(View view) {
            super(view);
            mIvIcon = view.findViewById(R.id.iv_icon);
            mTvContent = view.findViewById(R.id.tv_content);
            mTvTime = view.findViewById(R.id.tv_time);
        }
    }
}
