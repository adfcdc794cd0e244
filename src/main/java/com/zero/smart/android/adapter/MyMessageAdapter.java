/*
 * Lists message records with an icon and title for the message type, the message text and its
 * time, and passes row taps to an optional callback as positions. The type picks one of three
 * title and icon pairs, system, warn or alarm, and any other type clears both. The list is public
 * and shared with the caller.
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
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.entity.MsgRecord;

import java.util.ArrayList;
import java.util.List;

public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.ViewHolder> {

    /**
     * Entries may be null; for a null entry the bind skips the content and only sets the tap
     * listener.
     */
    public ArrayList<MsgRecord> datas = null;
    private ItemClickCallBack clickCallBack; // item按钮的事件回调

    /**
     * item按钮点击的回调
     */
    public interface ItemClickCallBack {
        public void onItemClick(int position);
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public MyMessageAdapter(ArrayList<MsgRecord> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public MyMessageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_message, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyMessageAdapter.ViewHolder viewHolder, final int position) {
        final MsgRecord msgRecord = datas.get(position);
        if (msgRecord != null) {
            // Switches on the int constants in Constants; for example a record whose msgType
            // equals MSG_TYPE_WARN gets the warn title and the warn icon.
            switch (msgRecord.msgType) {
                case Constants.MSG_TYPE_SYSTEM:
                    viewHolder.mTvTitle.setText(R.string.system_msg_text);
                    viewHolder.mIvIcon.setImageResource(R.mipmap.ic_system_msg);
                    break;
                case Constants.MSG_TYPE_WARN:
                    viewHolder.mTvTitle.setText(R.string.warn_msg_text);
                    viewHolder.mIvIcon.setImageResource(R.mipmap.ic_warn_msg);
                    break;
                case Constants.MSG_TYPE_ALARM:
                    viewHolder.mTvTitle.setText(R.string.alarm_msg_text);
                    viewHolder.mIvIcon.setImageResource(R.mipmap.ic_alarm_msg);
                    break;
                // An unknown type empties the title and passes resource id 0, which leaves the
                // icon with no image, so a reused row does not keep the previous message's icon.
                default:
                    viewHolder.mTvTitle.setText("");
                    viewHolder.mIvIcon.setImageResource(0);
                    break;
            }
            // Text and time are set on every non-null bind, replacing whatever a reused row showed
            // before.
            viewHolder.mTvMsg.setText(msgRecord.msg);
            viewHolder.mTvTime.setText(msgRecord.recordTime);
        }

        // 点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached even for null records, so tapping such a row still
                // reports its position.
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull MyMessageAdapter.ViewHolder viewHolder, final int position, @NonNull List<Object> payloads) {
        // The base class calls the plain bind, so a payload update redraws the whole row.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvIcon; // 图标
        public ImageView mIvReadFlag; // 是否阅读
        public TextView mTvTitle; // 系统消息、告警消息
        public TextView mTvMsg; // 信息内容
        public TextView mTvTime; // 通知时间

        /**
         * Looks up every child view once, including the read-flag image, so binding needs no
         * lookups.
         */
        public ViewHolder(View view) {
            super(view);
            mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mIvReadFlag = (ImageView) view.findViewById(R.id.iv_read_flag);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvMsg = (TextView) view.findViewById(R.id.tv_msg);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
