/*
 * Shows a list of device warning records, one row each with a status icon, the record time and a
 * status text. Status drives two separate choices: the icon only tells normal apart from every
 * other value, while the text maps normal, warning and low power each to its own string. There is
 * no click handling, and the list is read by reference from the constructor.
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
import com.zero.smart.android.entity.DeviceWarnRecord;

import java.util.ArrayList;
import java.util.List;

public class DeviceWarnAdapter extends RecyclerView.Adapter<DeviceWarnAdapter.ViewHolder> {

    /**
     * Must be non-null, because getItemCount calls size on it with no check.
     */
    private ArrayList<DeviceWarnRecord> datas = null;

    public DeviceWarnAdapter(ArrayList<DeviceWarnRecord> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public DeviceWarnAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device_warn, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeviceWarnAdapter.ViewHolder viewHolder, final int position) {
        final DeviceWarnRecord warnRecord = datas.get(position);
        // Every status other than TYPE_NORMAL gets the warning icon, including TYPE_POWER_LESS; a
        // low-power record therefore shows the warning icon with the low-power text.
        if (warnRecord.status == DeviceWarnRecord.TYPE_NORMAL) {
            viewHolder.mIvIcon.setImageResource(R.mipmap.ic_device_warn_normal);
        } else {
            viewHolder.mIvIcon.setImageResource(R.mipmap.ic_device_warn_warning);
        }
        viewHolder.mTvTime.setText(warnRecord.recordTime);
        // Only these three status values set the content text.
        if (warnRecord.status == DeviceWarnRecord.TYPE_NORMAL) {
            viewHolder.mTvContent.setText(R.string.device_normal);
        } else if (warnRecord.status == DeviceWarnRecord.TYPE_WARNING) {
            viewHolder.mTvContent.setText(R.string.device_warning);
        } else if (warnRecord.status == DeviceWarnRecord.TYPE_POWER_LESS) {
            viewHolder.mTvContent.setText(R.string.power_not_enough);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceWarnAdapter.ViewHolder viewHolder, final int position, @NonNull List<Object> payloads) {
        // The base class forwards to the two-argument bind, so payloads are ignored and the whole
        // row is rebound.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvIcon; // 图标
        public TextView mTvTime; // 时间
        public TextView mTvContent; // 内容

        /**
         * Finds the icon, content and time views once per holder, so binding a reused row needs no
         * further lookups.
         */
        public ViewHolder(View view) {
            super(view);
            mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
