/*
 * Lists the device actions added to a scene. Each row shows a device icon, the device name and a
 * "function: value" status, and has a swipe menu whose right button removes the row. Removal edits
 * listData in place, redraws, and calls dataClear once the list is empty. Tapping the row body
 * reports the row index through itemClick. Each ViewHolder records the position it was last bound
 * to in setEntity, and both click handlers use that stored value, so binding must go through
 * setEntity.
 */
package com.zero.smart.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.SceneAddItem;
import com.zero.smart.android.utils.ZeroDeviceUtils;

import java.util.List;

public class SceneItemAdapter extends RecyclerView.Adapter<SceneItemAdapter.ViewHolder> {


    /**
     * Held by reference, so delete taps also shrink the caller's list.
     */
    private List<SceneAddItem> listData;
    /**
     * Used as the inflater's context instead of the parent's context.
     */
    private Context mContext;
    private CallbackListener mCallbackListener;

    public SceneItemAdapter(List<SceneAddItem> list,Context context) {
        this.listData = list;
        this.mContext = context;
    }

    @Override
    public SceneItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_add_scene, null,false);
        return new SceneItemAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SceneItemAdapter.ViewHolder viewHolder, int postion) {
        // setEntity also stores the position that the holder's click handlers read later.
        viewHolder.setEntity(listData.get(postion),postion);
    }


    @Override
    public int getItemCount() {
        return listData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivDeviceIcon;
        private TextView tvDeviceName;
        private TextView tvDeviceStatus;
        private SwipeMenuLayout swipeMenuLayout;
        /**
         * The adapter position this holder was last bound to. setEntity writes it and both
         * listeners read it.
         */
        private int postion;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDeviceIcon = itemView.findViewById(R.id.iv_device_icon);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvDeviceStatus = itemView.findViewById(R.id.tv_device_status);
            swipeMenuLayout = itemView.findViewById(R.id.base_swipe_menu);

            View rightMenu = itemView.findViewById(R.id.bt_right_view);
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the menu first, because after the refresh this holder will be rebound
                    // to a different item.
                    swipeMenuLayout.smoothCloseMenu();
                    listData.remove(postion);
                    // A full refresh rebinds every row, so each holder's stored position shifts to
                    // match the shorter list. For example, removing index 1 of 3 makes the old
                    // index 2 rebind as 1.
                    notifyDataSetChanged();
                    // dataClear fires only when this removal empties the list, and only if a
                    // listener is set.
                    if (listData.size()==0 && mCallbackListener != null){
                        mCallbackListener.dataClear();
                    }
                }
            });
            // Row taps are taken on the swipe layout itself, which hosts the row content.
            swipeMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallbackListener != null) {
                        mCallbackListener.itemClick(postion);
                    }
                }
            });
        }

        public void setEntity(SceneAddItem entity, int postion) {
            this.postion = postion;
            tvDeviceName.setText(entity.deviceName);
            // The status text is shown only when both parts are present.
            if (entity.sceneFunc != null && entity.funcValue != null){
                // For example, a function named Power with the value On gives "Power: On".
                tvDeviceStatus.setText(entity.sceneFunc.getFuncName() + ": " + entity.funcValue.getName());
            } else {
                // Cleared explicitly so a recycled row does not keep another item's status.
                tvDeviceStatus.setText("");
            }
            // The icon depends on both the device type and the ext value.
            ivDeviceIcon.setImageResource(ZeroDeviceUtils.getDeviceResId(entity.deviceType,entity.ext));
        }
    }

    public void setCallbackListener(CallbackListener callbackListener){
        mCallbackListener = callbackListener;
    }

    public interface CallbackListener{
        void itemClick(int postion);
        void dataClear();//全部移除
    }
}
