/*
 * Binds a device's timers to RecyclerView rows and reports row taps, switch taps and delete taps
 * by position to one callback. Each bind formats the time and turns the seven day flags into
 * repeat text through DataUtils. It looks up the function and value names in AccountManager's
 * cached timer functions for the device type given at construction. The switch is set from the
 * timer's execute status, and the callback decides what a tap does.
 */
package com.zero.smart.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.DeviceTimer;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.DataUtils;

import java.util.ArrayList;

import zero.com.lib.handler.model.DeviceFuncModel;
import zero.com.lib.handler.model.FuncValueModel;

/**
 * A device's timers: time, repeat days, the function and value sent, an on/off switch and a delete
 * button.
 */
public class TimerListAdapter extends RecyclerView.Adapter<TimerListAdapter.ViewHolder> {

    /**
     * Held by reference. Each listener captures the position it was bound at, so after removals
     * the list must be refreshed before taps map to the right entry.
     */
    private ArrayList<DeviceTimer> datas = null;
    private String deviceType;
    /**
     * Optional; with none set, every tap is ignored.
     */
    private ItemClickCallBack clickCallBack;

    public TimerListAdapter(ArrayList<DeviceTimer> datas, String deviceType) {
        this.datas = datas;
        this.deviceType = deviceType;
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @NonNull
    @Override
    public TimerListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_timer_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TimerListAdapter.ViewHolder viewHolder, final int position) {
        DeviceTimer timer = datas.get(position);
        // For example, hour 9 and minute 30 give 09:30.
        viewHolder.mTvTime.setText(String.format("%02d:%02d", timer.getHour(), timer.getMinute()));
        viewHolder.mTvRepeat.setText(DataUtils.timers2Str(timer));
        viewHolder.mTvFunc.setText(funcText(timer));
        // The switch shows the stored status; a tap flips it at once and the screen redraws to
        // undo it if the request fails.
        viewHolder.mSwTimer.setChecked(DataUtils.isTimerOn(timer.getExcuteStatus()));
        // Set anew on every bind, replacing the listener for whichever entry the recycled holder
        // showed before.
        viewHolder.mSwTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    // The switch has already toggled itself when onClick runs, so isChecked is the
                    // new state the user asked for.
                    clickCallBack.onSwitchClick(position, viewHolder.mSwTimer.isChecked());
                }
            }
        });
        viewHolder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.onDelItem(position);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }

    /**
     * "Function: value" from the cached timer functions of this device type; empty until the
     * screen's request for them has been answered.
     */
    private String funcText(DeviceTimer timer) {
        AccountManager accountManager = AccountManager.getInstance();
        // A missing list for the device type means no functions are cached yet, so the row shows
        // no function text rather than failing.
        if (accountManager.getTimerFuncModelList(deviceType) == null) {
            return "";
        }
        DeviceFuncModel funcModel = accountManager.getTimerFuncModel(deviceType, timer.getCmdType());
        FuncValueModel valueModel = accountManager.getTimerFuncValueModel(deviceType, timer.getCmdType(), timer.getCmdData());
        // A code or value that is not in the cache also gives empty text.
        if (funcModel == null || valueModel == null) {
            return "";
        }
        return funcModel.getFuncName() + ": " + valueModel.getName();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTime; // 时间
        public TextView mTvRepeat; // 重复日期
        public TextView mTvFunc; // 功能
        public Switch mSwTimer; // 开关
        public TextView mBtnDelete; // 删除

        public ViewHolder(View view) {
            super(view);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvRepeat = view.findViewById(R.id.tv_repeat);
            mTvFunc = view.findViewById(R.id.tv_func);
            mSwTimer = view.findViewById(R.id.sw_timer);
            mBtnDelete = view.findViewById(R.id.btn_delete);
        }
    }

    /**
     * All three receive the row's position at its last bind; on is the switch's state after the
     * tap.
     */
    public interface ItemClickCallBack {

        void onItemClick(int position);

        void onSwitchClick(int position, boolean on);

        void onDelItem(int position);
    }
}
