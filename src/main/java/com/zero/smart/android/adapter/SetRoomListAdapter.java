/*
 * Shows rooms with a radio-style selector so that one room can be chosen. The adapter keeps a
 * reference to the currently selected item. Tapping a selector clears that item's flag, sets the
 * tapped item's flag and redraws. The selection stays single as long as only the item passed in
 * starts out selected. The result lives in the items' selected flags, since the adapter offers no
 * getter for it.
 */
package com.zero.smart.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.entity.SetRoomListItem;

import java.util.ArrayList;
import java.util.List;

public class SetRoomListAdapter
    extends RecyclerView.Adapter<SetRoomListAdapter.ViewHolder> {

  private ArrayList<SetRoomListItem> datas = null;

  /**
   * Null when nothing is selected yet. The click handler checks for this.
   */
  private SetRoomListItem currentSelectItem;

  public SetRoomListAdapter(SetRoomListItem currentSelectItem,
      ArrayList<SetRoomListItem> datas) {
    this.datas = datas;
    this.currentSelectItem = currentSelectItem;
  }

  @Override
  public SetRoomListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_set_room_list, parent, false);
    return new SetRoomListAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(SetRoomListAdapter.ViewHolder holder, final int position) {
    final SetRoomListItem setRoomListItem = datas.get(position);
    Room room = setRoomListItem.getRoom();
    holder.tvRoomName.setText(room.getRoomName());
    // Only the selector icon takes taps, not the whole row.
    holder.ivIsSelected.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clears the old selection first. For example, with A selected, tapping B sets A to false
        // and B to true, and B becomes currentSelectItem.
        if (currentSelectItem != null) {
          currentSelectItem.setSelected(false);
        }
        setRoomListItem.setSelected(true);
        currentSelectItem = setRoomListItem;
        // Redraws all rows because the old row and the new row both change icon.
        notifyDataSetChanged();
      }
    });
    // The icon follows the item's flag, so a flag changed in code shows up after a notify.
    if (setRoomListItem.isSelected()) {
      holder.ivIsSelected.setImageResource(R.mipmap.ic_selected);
    } else {
      holder.ivIsSelected.setImageResource(R.mipmap.ic_unselected);
    }
  }

  @Override
  public void onBindViewHolder(SetRoomListAdapter.ViewHolder holder, int position,
      List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivIsSelected;
    public TextView tvRoomName;

    public ViewHolder(View view) {
      super(view);
      ivIsSelected = view.findViewById(R.id.iv_is_selected);
      tvRoomName = view.findViewById(R.id.tv_room_name);
    }
  }

}
