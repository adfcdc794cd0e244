/*
 * Shows the timers being set up as swipeable rows and lets the user remove one or open it. Each
 * holder remembers the position it was last bound to. The delete button removes that entry from
 * the shared list and refreshes the whole list. A tap on the row passes that position to the
 * listener, and a delete that empties the list calls dataClear.
 */
package com.zero.smart.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Option;
import com.zero.smart.android.entity.TimerAddEntity;

import java.util.List;

/**
 * Timers of a scene being added or edited: time and repeat days, removable through the swipe menu.
 */
public class TimerItemAdapter extends RecyclerView.Adapter<TimerItemAdapter.ViewHolder> {

    private List<TimerAddEntity> listData;
    private Context mContext;
    private CallbackListener mCallbackListener;

    public TimerItemAdapter(List<TimerAddEntity> list, Context context) {
        this.listData = list;
        this.mContext = context;
    }

    @Override
    public TimerItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with a null parent, so the layout params on the row's root in the XML are not
        // applied.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_add_timer, null, false);
        return new TimerItemAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TimerItemAdapter.ViewHolder viewHolder, int postion) {
        viewHolder.setEntity(listData.get(postion), postion);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView tvRepeat;
        private SwipeMenuLayout swipeMenuLayout;
        /**
         * Position of the last bind; delete and tap both use it, so it is only as current as the
         * last refresh.
         */
        private int postion;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvRepeat = itemView.findViewById(R.id.tv_repeat);
            swipeMenuLayout = itemView.findViewById(R.id.base_swipe_menu);

            itemView.findViewById(R.id.bt_right_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.smoothCloseMenu();
                    listData.remove(postion);
                    // A full refresh rebinds every holder, so each stored position matches the
                    // shortened list again.
                    notifyDataSetChanged();
                    // dataClear fires only when this delete leaves the list empty, and only if a
                    // listener is set.
                    if (listData.size() == 0 && mCallbackListener != null) {
                        mCallbackListener.dataClear();
                    }
                }
            });
            swipeMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallbackListener != null) {
                        mCallbackListener.itemClick(postion);
                    }
                }
            });
        }

        public void setEntity(TimerAddEntity entity, int postion) {
            this.postion = postion;
            // Zero-padded to two digits; for example, hour 7 and minute 5 give 07:05.
            tvTime.setText(String.format("%02d:%02d", entity.hour, entity.minute));
            // 选中的日期，以空格分隔
            StringBuilder days = new StringBuilder();
            for (Option option : entity.times) {
                if (option.isSel) {
                    // A space goes in only before the second and later names. For example,
                    // selected Mon and Wed give "Mon Wed", and nothing selected gives an empty
                    // text.
                    days.append(days.length() > 0 ? " " : "").append(option.name);
                }
            }
            tvRepeat.setText(days);
        }
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    public interface CallbackListener {
        void itemClick(int postion);
        void dataClear();//全部移除
    }
}
