/*
 * Shows a list of Option entries as rows with a name and a check icon, and reports row taps by
 * index to a registered callback. The caller owns the list and the isSel flags. The adapter only
 * reads them when it binds a row, so after changing a flag the caller must notify the adapter
 * before the icon updates. The callback can be set at any time, because each click reads the field
 * when it fires.
 */
package com.zero.smart.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.Option;

import java.util.List;

/**
 * Description : 设备功能选值适配器
 */
public class OptionSelAdapter extends RecyclerView.Adapter<OptionSelAdapter.ViewHolder> {

  private int type;
  /**
   * Backing list, held by the reference passed in and not copied. A null list makes getItemCount
   * throw.
   */
  private List<Option> datas = null;
  private ItemClickCallBack clickCallBack;

  public OptionSelAdapter(List<Option> datas, int type) {
    this.datas = datas;
    this.type = type;
  }

  public void setClickCallBack(ItemClickCallBack clickCallBack) {
    this.clickCallBack = clickCallBack;
  }

  @Override
  public OptionSelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_device_func_val_sel, parent, false);
    return new OptionSelAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final OptionSelAdapter.ViewHolder holder, final int position) {
    final Option optInfo = datas.get(position);
    holder.mTvName.setText(optInfo.name);
    // Only a selected option shows its icon. Both branches set visibility because holders are
    // recycled and may still carry the other state.
    if (optInfo.isSel) {
      holder.mIvIcon.setVisibility(View.VISIBLE);
    } else {
      holder.mIvIcon.setVisibility(View.GONE);
    }
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clicks are ignored until setClickCallBack has been called.
        if (clickCallBack != null) {
          clickCallBack.onItemClick(position);
        }
      }
    });
  }

  @Override
  public void onBindViewHolder(OptionSelAdapter.ViewHolder holder, int position,
      List<Object> payloads) {
    // The base class forwards to the two-argument bind, so payloads never cause a partial update.
    super.onBindViewHolder(holder, position, payloads);
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView mIvIcon;
    public TextView mTvName;

    public ViewHolder(View view) {
      super(view);
      mTvName = view.findViewById(R.id.tv_name);
      mIvIcon = view.findViewById(R.id.iv_icon);
    }
  }

  public interface ItemClickCallBack {

    void onItemClick(int pos);
  }
}
