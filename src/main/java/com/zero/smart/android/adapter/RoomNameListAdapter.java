/*
 * Shows a plain array of room names, one text row each, and reports taps by array index through
 * OnRecyclerViewItemClickListener. The array is held by reference and getItemCount reads its
 * length. Replacing roomNameArray therefore changes the row count only after the adapter is
 * notified.
 */
package com.zero.smart.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.interfaces.OnRecyclerViewItemClickListener;

import java.util.List;

public class RoomNameListAdapter
    extends RecyclerView.Adapter<RoomNameListAdapter.ViewHolder> {

  /**
   * Public so callers can swap in another array. A null array throws in getItemCount.
   */
  public String[] roomNameArray;

  private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

  public void setOnRecyclerViewItemClickListener(
      OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
    this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
  }

  public RoomNameListAdapter(String[] roomNameArray) {
    this.roomNameArray = roomNameArray;
  }

  @Override
  public RoomNameListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_room_name_list, parent, false);
    return new RoomNameListAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RoomNameListAdapter.ViewHolder holder, final int position) {
    String roomName = roomNameArray[position];
    holder.tvRoomName.setText(roomName);
    // The listener captures the position at bind time and is replaced each time the holder is
    // rebound.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Taps are dropped while no listener is set.
        if (onRecyclerViewItemClickListener != null) {
          onRecyclerViewItemClickListener.onItemClick(position);
        }
      }
    });
  }

  @Override
  public void onBindViewHolder(RoomNameListAdapter.ViewHolder holder, int position,
      List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  @Override
  public int getItemCount() {
    return roomNameArray.length;
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    public TextView tvRoomName;

    public ViewHolder(final View view) {
      super(view);
      this.tvRoomName = view.findViewById(R.id.tv_room_name);
    }
  }

}
