/*
 * Shows room names for a new family with a tick per row and lets the user select any number of
 * them. The selected flag lives on each AddFamilyRoomListItem in the caller's list, so the caller
 * reads the choice from its own list; the adapter only flips flags on tap and redraws.
 */
package com.zero.smart.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.AddFamilyRoomListItem;

import java.util.ArrayList;

/**
 * Rooms offered for a new family. Selection is multiple-choice: a tap toggles only its own row.
 */
public class AddFamilyRoomListAdapter
    extends RecyclerView.Adapter<AddFamilyRoomListAdapter.ViewHolder> {

  /**
   * Held by reference; taps change the selected flags of items in this same list.
   */
  private ArrayList<AddFamilyRoomListItem> datas = null;

  public AddFamilyRoomListAdapter(ArrayList<AddFamilyRoomListItem> datas) {
    this.datas = datas;
  }

  @Override
  public AddFamilyRoomListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_add_family_room_list, parent, false);
    return new AddFamilyRoomListAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(AddFamilyRoomListAdapter.ViewHolder holder, int position) {
    final AddFamilyRoomListItem item = datas.get(position);
    holder.tvRoomName.setText(item.getRoom().getRoomName());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Example: tapping a selected row clears it, tapping it again selects it; other rows keep
        // their state.
        item.setSelected(!item.isSelected());
        // Redraws every row, so the tapped row's tick image is refreshed.
        notifyDataSetChanged();
      }
    });
    // Both states are set because holders are recycled.
    holder.ivIsSelected.setImageResource(
        item.isSelected() ? R.mipmap.ic_selected : R.mipmap.ic_unselected);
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
