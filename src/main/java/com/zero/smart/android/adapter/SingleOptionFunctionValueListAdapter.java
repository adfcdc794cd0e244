/*
 * Shows a list of function values for single choice, marking one row with an icon and hiding the
 * divider under the last row. The selection is an index kept in the adapter, with -1 meaning none.
 * A tap only reports its position to the callback, and the caller then calls setCurrentSelPosition
 * to move the mark, so a tap alone changes nothing on screen. getCurrentSelFunctionValue returns
 * the model at that index.
 */
package com.zero.smart.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;

import java.util.List;

import zero.com.lib.handler.model.FuncValueModel;

/**
 * 单选功能值列表的适配器
 */
public class SingleOptionFunctionValueListAdapter
    extends RecyclerView.Adapter<SingleOptionFunctionValueListAdapter.ViewHolder> {

  /**
   * -1 means no selection. Any value that matches no row index shows no icon.
   */
  private int currentSelPosition = -1;
  List<FuncValueModel> funcValueModelList;
  private ItemClickCallBack itemClickCallBack;


  public SingleOptionFunctionValueListAdapter(List<FuncValueModel> funcValueModelList,
      ItemClickCallBack itemClickCallBack) {
    this.funcValueModelList = funcValueModelList;
    this.itemClickCallBack = itemClickCallBack;
  }

  @Override
  public SingleOptionFunctionValueListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_single_option_function_value_list, parent, false);
    return new SingleOptionFunctionValueListAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(SingleOptionFunctionValueListAdapter.ViewHolder holder,
      final int position) {
    FuncValueModel funcValueModel = funcValueModelList.get(position);
    holder.tvName.setText(funcValueModel.getName());
    // Both branches set visibility because a recycled holder may still show the icon from another
    // row.
    if (position == currentSelPosition) {
      holder.ivIcon.setVisibility(View.VISIBLE);
    } else {
      holder.ivIcon.setVisibility(View.GONE);
    }
    // Only the last row hides its bottom line. For example, with 4 values only position 3 has the
    // line gone.
    if (position == (funcValueModelList.size() - 1)) {
      holder.vItemBottomLine.setVisibility(View.GONE);
    } else {
      holder.vItemBottomLine.setVisibility(View.VISIBLE);
    }
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.e("FuncValueList", "funModeClickPos====" + position);
        if (itemClickCallBack != null) {
          itemClickCallBack.onItemClick(position);
        }
      }
    });
  }

  /**
   * Refreshes every row because the old and new marked rows both change.
   */
  public void setCurrentSelPosition(int currentSelPosition) {
    this.currentSelPosition = currentSelPosition;
    notifyDataSetChanged();
  }

  public FuncValueModel getCurrentSelFunctionValue() {
    // A negative index means nothing is chosen, so null is returned. An index at or past the list
    // size makes get throw.
    if (currentSelPosition >= 0) {
      return funcValueModelList.get(currentSelPosition);
    } else {
      return null;
    }
  }

  @Override
  public int getItemCount() {
    return funcValueModelList.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    public View vItemBottomLine;
    TextView tvName;
    ImageView ivIcon;

    public ViewHolder(View view) {
      super(view);
      this.tvName = view.findViewById(R.id.tv_name);
      this.ivIcon = view.findViewById(R.id.iv_icon);
      this.vItemBottomLine = view.findViewById(R.id.item_bottom_line);
    }
  }

  public interface ItemClickCallBack {

    void onItemClick(int pos);
  }
}
