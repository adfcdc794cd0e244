/*
 * Lists device functions by name and reports taps by position to a callback. Each row's label
 * comes from getName, which by default casts the element to DeviceFuncModel and shows its function
 * name; a subclass holding other values overrides getName. No selection is kept here: the callback
 * gets the position and the caller looks up the element itself.
 */
package com.zero.smart.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.smart.android.R;

import java.util.List;

import zero.com.lib.handler.model.DeviceFuncModel;

/**
 * Description : 设备功能选择适配器
 */
public class DeviceFuncSelAdapter extends RecyclerView.Adapter<DeviceFuncSelAdapter.ViewHolder> {

  /**
   * Element type is left open so a subclass can hold values; getName must match the type actually
   * stored.
   */
  protected List<?> datas = null;
  private ItemClickCallBack clickCallBack;

  /**
   * @param datas the functions (DeviceFuncModel), or the values of a subclass
   */
  public DeviceFuncSelAdapter(List<?> datas) {
    this.datas = datas;
  }

  /**
   * The name a row shows.
   */
  protected String getName(int position) {
    // Throws ClassCastException if the list holds anything other than DeviceFuncModel and getName
    // is not overridden.
    return ((DeviceFuncModel) datas.get(position)).getFuncName();
  }

  public void setClickCallBack(ItemClickCallBack clickCallBack) {
    this.clickCallBack = clickCallBack;
  }

  @Override
  public DeviceFuncSelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_device_func_sel, parent, false);
    return new DeviceFuncSelAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(DeviceFuncSelAdapter.ViewHolder holder, final int position) {
    holder.mTvName.setText(getName(position));
    // The position captured at bind time is what the click reports.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Without a callback, taps do nothing.
        if (clickCallBack != null) {
          clickCallBack.onItemClick(position);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvName;

    public ViewHolder(View view) {
      super(view);
      mTvName = view.findViewById(R.id.tv_name);
    }
  }

  public interface ItemClickCallBack {

    void onItemClick(int pos);
  }
}
