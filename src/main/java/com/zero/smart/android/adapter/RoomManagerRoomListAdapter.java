/*
 * Lists rooms for management. Each row shows the room name and, in edit mode, a delete marker that
 * slides open a swipe layout to expose a delete button. The edit flag lives in each RoomListItem
 * and is read on every bind, so toggling edit mode means updating each item's flag and then
 * notifying the adapter. Tapping the delete button only passes the room id to the registered
 * callback. The adapter never removes the item itself, so the caller must update datas and notify.
 */
package com.zero.smart.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.entity.RoomListItem;
import com.zero.smart.android.widget.SwipeItemLayout;

import java.util.List;

public class RoomManagerRoomListAdapter
    extends RecyclerView.Adapter<RoomManagerRoomListAdapter.ViewHolder> {

  /**
   * Public and held by reference, so callers can change it directly but must then call a notify
   * method.
   */
  public List<RoomListItem> datas = null;

  private OnDeleteClickCallback onDeleteClickCallback;

  public void setOnDeleteClickCallback(
      OnDeleteClickCallback onDeleteClickCallback) {
    this.onDeleteClickCallback = onDeleteClickCallback;
  }

  public RoomManagerRoomListAdapter(List<RoomListItem> datas) {
    this.datas = datas;
  }

  @Override
  public RoomManagerRoomListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_room_manager_room_list, parent, false);
    return new RoomManagerRoomListAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RoomManagerRoomListAdapter.ViewHolder holder, int position) {
    RoomListItem roomListItem = datas.get(position);
    final Room room = roomListItem.getRoom();
    // Both branches set visibility because a recycled holder may still show the marker from
    // another row.
    if (roomListItem.getIsEditStatus()) {
      holder.ivShowDelete.setVisibility(View.VISIBLE);
    } else {
      holder.ivShowDelete.setVisibility(View.GONE);
    }
    // A new listener is made on each bind so that it captures this row's room. The id is read when
    // the button is tapped.
    holder.btnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (onDeleteClickCallback != null) {
          onDeleteClickCallback.onDeleteClick(room.getId());
        }
      }
    });
    holder.tvRoomName.setText(room.getRoomName());
  }

  @Override
  public void onBindViewHolder(RoomManagerRoomListAdapter.ViewHolder holder, int position,
      List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivShowDelete;
    public TextView tvRoomName;
    public SwipeItemLayout swipeItemLayout;
    public Button btnDelete;

    public ViewHolder(final View view) {
      super(view);
      this.tvRoomName = view.findViewById(R.id.tv_room_name);
      this.ivShowDelete = view.findViewById(R.id.iv_show_delete);
      this.swipeItemLayout = view.findViewById(R.id.swipe_item_layout);
      this.btnDelete = view.findViewById(R.id.btn_delete);
      // This listener is set once per holder, since it only opens the holder's own swipe layout
      // and needs no row data.
      ivShowDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          swipeItemLayout.open();
        }
      });
    }
  }

  public interface OnDeleteClickCallback {

    /**
     * Receives the id of the room whose delete button was tapped.
     */
    public void onDeleteClick(String roomId);
  }

}
