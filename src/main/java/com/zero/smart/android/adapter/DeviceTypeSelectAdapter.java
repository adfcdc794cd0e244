/*
 * Shows devices in a RecyclerView, one row per device with an icon and its name, and passes a row
 * tap to a registered callback as the row's position. The caller hands over the list at
 * construction and can register the callback at any time with setClickCallBack. The icon is looked
 * up through ZeroDeviceUtils from the device type together with its ext1 value.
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
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.utils.ZeroDeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeSelectAdapter extends RecyclerView.Adapter<DeviceTypeSelectAdapter.ViewHolder> {

    /**
     * Public and shared with the caller by reference; getItemCount calls size on it without a
     * check, so it must be non-null before the RecyclerView asks for items.
     */
    public ArrayList<Device> datas = null;
    /**
     * Optional; while it is null a tap on a row does nothing.
     */
    private ItemClickCallBack clickCallBack; // item按钮的事件回调

    /**
     * item按钮点击的回调
     */
    public interface ItemClickCallBack {
        /**
         * Receives the position of the tapped row, which indexes into datas.
         */
        public void onItemClick(int position);
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public DeviceTypeSelectAdapter(ArrayList<Device> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public DeviceTypeSelectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // supplies the layout params for the row's root.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device_type, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeviceTypeSelectAdapter.ViewHolder viewHolder, final int position) {
        final Device device = datas.get(position);

        // The icon depends on both the device type and ext1, so two devices of the same type can
        // get different icons.
        int resId = ZeroDeviceUtils.getDeviceResId(device.getDeviceType(), device.getExt1());
        viewHolder.mIvIcon.setImageResource(resId);
        viewHolder.mTvName.setText(device.getDeviceName());

        // The listener goes on the inner layout_device_type view rather than itemView, so only
        // that area reacts; it is set again on every bind, so a reused holder reports the position
        // from its latest bind.
        viewHolder.mLayoutDeviceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceTypeSelectAdapter.ViewHolder viewHolder, final int position, @NonNull List<Object> payloads) {
        // Passing to the base class ends in the two-argument onBindViewHolder, so a payload update
        // still rebinds the whole row.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvIcon; // 图标
        public TextView mTvName; // 设备名称
        private View mLayoutDeviceType; // item

        public ViewHolder(View view) {
            super(view);
            mLayoutDeviceType = view.findViewById(R.id.layout_device_type);
            mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
