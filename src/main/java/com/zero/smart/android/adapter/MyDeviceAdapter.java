/*
 * Lists the user's devices with icon, name, a status line and, for MQTT devices, an on/off switch;
 * taps on the row and on the switch reach ItemClickCallBack separately. The connection type
 * decides which status is shown: MQTT devices show offline or a status name from ZeroDeviceUtils,
 * while warn, BLE and MQTT-alarm devices show alarm or normal. Icons and switch images come from
 * ZeroDeviceUtils based on the device's state.
 */
package com.zero.smart.android.adapter;

import android.graphics.Color;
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

public class MyDeviceAdapter extends RecyclerView.Adapter<MyDeviceAdapter.ViewHolder> {

    /**
     * Public and shared with the caller; bind reads it by position and getItemCount needs it
     * non-null.
     */
    public ArrayList<Device> datas = null;
    private ItemClickCallBack clickCallBack; // item按钮的事件回调

    /**
     * item按钮点击的回调
     */
    public interface ItemClickCallBack {
        public void onItemClick(int position);
        /**
         * Called only from the switch, which the bind shows just for MQTT devices; the position
         * indexes into datas.
         */
        public void onSwitchClick(int position);
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public MyDeviceAdapter(ArrayList<Device> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public MyDeviceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_device, viewGroup, false);
        return new MyDeviceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyDeviceAdapter.ViewHolder viewHolder, final int position) {
        final Device device = datas.get(position);

        // Setting the icon before the type checks gives every device an icon, including connection
        // types that match neither branch below.
        int resId = ZeroDeviceUtils.getDeviceResIdByStatus(device);
        viewHolder.mIvIcon.setImageResource(resId);
        viewHolder.mTvName.setText(device.getDeviceName());

        // 点击设备item事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });

        // Hidden first on every bind so a reused holder that last showed an MQTT device drops the
        // switch when it shows any other type.
        viewHolder.mIvSwitch.setVisibility(View.GONE); // 隐藏开关按钮
        if (device.getConnectType() == Device.CON_TYPE_MQTT) {

            // The switch image comes from the device's state, so it has to be set on every bind
            // for the on/off picture to match.
            viewHolder.mIvSwitch.setImageResource(ZeroDeviceUtils.getDeviceListSwitchResId(device));
            viewHolder.mIvSwitch.setVisibility(View.VISIBLE);

            viewHolder.mIvSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallBack != null) {
                        clickCallBack.onSwitchClick(position);
                    }
                }
            });

            // An offline MQTT device gets the grey offline text and a visible warning icon.
            if (device.getOnlineStatus() == Device.DEVICE_OFF_LINE) {
                viewHolder.mTvOnline.setTextColor(Color.parseColor("#AEAEAE"));
                viewHolder.mTvOnline.setText(R.string.device_offline);
                viewHolder.mIvWarning.setVisibility(View.VISIBLE);
                viewHolder.mIvIcon.setImageResource(ZeroDeviceUtils.getDeviceResIdByStatus(device));
            } else {
                // An online MQTT device shows its status name in darker grey, and the warning icon
                // is hidden again because a reused row may still show it.
                viewHolder.mTvOnline.setText(ZeroDeviceUtils.getDeviceListSatausDisplayName(device));
                viewHolder.mIvIcon.setImageResource(ZeroDeviceUtils.getDeviceResIdByStatus(device));
                viewHolder.mTvOnline.setTextColor(Color.parseColor("#686868"));
                viewHolder.mIvWarning.setVisibility(View.GONE);
            }
        } else if (device.getConnectType() == Device.CON_TYPE_WARN || device.getConnectType() == Device.CON_TYPE_BLE
                || device.getConnectType() == Device.CON_TYPE_MQTT_ALARM) {

            // For warn, BLE and MQTT-alarm devices the status line shows alarm state, not
            // connectivity, and the switch stays hidden. Example: an alarming BLE device shows the
            // warning text in grey with the warning icon visible.
            if (ZeroDeviceUtils.checkAlarmDeviceAlarmStatus(device)) {
                viewHolder.mTvOnline.setTextColor(Color.parseColor("#AEAEAE"));
                viewHolder.mTvOnline.setText(R.string.device_warning);
                viewHolder.mIvWarning.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvOnline.setTextColor(Color.parseColor("#686868"));
                viewHolder.mTvOnline.setText(R.string.device_normal);
                viewHolder.mIvWarning.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyDeviceAdapter.ViewHolder viewHolder, final int position, @NonNull List<Object> payloads) {
        // The base call goes to the full bind, so a payload update rebuilds the status line and
        // both listeners.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvWarning; // 告警图标
        public ImageView mIvIcon; // 图标
        public TextView mTvName; // 名称
        public TextView mTvOnline; // 在线？离线？
        public ImageView mIvSwitch; // 开关

        /**
         * Looks up all five child views once; binding then only changes their contents and
         * visibility.
         */
        public ViewHolder(View view) {
            super(view);
            mIvWarning = (ImageView) view.findViewById(R.id.iv_warning);
            mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvOnline = (TextView) view.findViewById(R.id.tv_online);
            mIvSwitch = (ImageView) view.findViewById(R.id.iv_switch);
        }
    }
}
