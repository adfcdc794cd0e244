package com.zero.smart.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.smart.android.R;

import java.util.List;

import zero.com.lib.handler.model.FuncValueModel;

/**
 * Description : 设备功能选值适配器
 */
public class DeviceFuncValueSelAdapter extends RecyclerView.Adapter<DeviceFuncValueSelAdapter.ViewHolder> {

  private List<FuncValueModel> datas = null;
  private ItemClickCallBack clickCallBack;

  public DeviceFuncValueSelAdapter(List<FuncValueModel> datas) {
    this.datas = datas;
  }

  public void setClickCallBack(ItemClickCallBack clickCallBack) {
    this.clickCallBack = clickCallBack;
  }

  @Override
  public DeviceFuncValueSelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_device_func_sel, parent, false);
    return new DeviceFuncValueSelAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(DeviceFuncValueSelAdapter.ViewHolder holder, final int position) {
    holder.mTvName.setText(datas.get(position).getName());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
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
