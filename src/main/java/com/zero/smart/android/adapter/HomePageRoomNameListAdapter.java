/*
 * Shows a list of room names for the home page and keeps exactly one of them marked as selected.
 * Each entry is a map: position 0 holds a plain label under "myDevice", later entries hold a Room
 * under "room", and every entry carries a boolean under "isSelected". A tap clears the flag on
 * every entry, marks the tapped one and stores its Room, or null for position 0, as the current
 * room in AccountManager. It then redraws the list and calls the listener.
 */
package com.zero.smart.android.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.interfaces.OnRecyclerViewItemClickListener;
import com.zero.smart.android.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomePageRoomNameListAdapter extends RecyclerView.Adapter<HomePageRoomNameListAdapter.ViewHolder> {

    private OnRecyclerViewItemClickListener listener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    private ArrayList<Map<String, Object>> datas = null;

    public HomePageRoomNameListAdapter(ArrayList<Map<String, Object>> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public HomePageRoomNameListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_page_room_name_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomePageRoomNameListAdapter.ViewHolder viewHolder, final int position) {
        Map<String, Object> map = datas.get(position);

        String roomName = null;
        // A single entry, or position 0, takes its text from the "myDevice" string; every other
        // position must hold a Room. Example: with three entries, position 0 shows the label and
        // positions 1 and 2 show room names.
        if (datas.size() == 1 || position == 0) {
            roomName = (String)map.get("myDevice");
        } else {
            Room room = (Room)map.get("room");
            roomName = room.getRoomName();
        }

        // The value is unboxed, so every map must hold a Boolean under "isSelected" or a
        // NullPointerException follows.
        boolean isSelected = (boolean)map.get("isSelected");
        viewHolder.tvRoomName.setText(roomName);

        // The selected entry gets the accent color and every other entry black; both branches set
        // a color, so a reused row never keeps the old one.
        if(isSelected){
            viewHolder.tvRoomName.setTextColor(Color.parseColor("#4D7CEE"));
        }else{
            viewHolder.tvRoomName.setTextColor(Color.parseColor("#000000"));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears every flag first so that only the tapped entry is marked afterwards.
                for(Map<String,Object> map1 : datas){
                    map1.put("isSelected", false);
                }

                Room room = null;
                // Position 0 maps to a null room, so the "myDevice" entry stores null as the
                // current room.
                if(position > 0){
                    room = (Room)datas.get(position).get("room");
                }

                AccountManager.getInstance().setCurRoom(room);
                datas.get(position).put("isSelected", true);
                // A full refresh is needed because the previously selected row, wherever it is,
                // must lose its accent color too.
                notifyDataSetChanged();

                // Runs after the current room is stored, so the listener can already read the new
                // room from AccountManager.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull HomePageRoomNameListAdapter.ViewHolder viewHolder, final int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvRoomName;

        public ViewHolder(View view) {
            super(view);
            tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
        }

    }

}
