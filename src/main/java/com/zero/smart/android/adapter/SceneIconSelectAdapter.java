/*
 * Shows scenes as icon-and-name tiles for choosing a scene icon, and reports the tapped tile's
 * position to a callback. Only the inner layout_scene_icon view takes clicks, not the whole row
 * view. The adapter keeps no selection state, so any highlighting after a tap is up to the caller.
 */
package com.zero.smart.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景icon选择适配器
 */
public class SceneIconSelectAdapter
    extends RecyclerView.Adapter<SceneIconSelectAdapter.ViewHolder> {

  /**
   * Public and not copied. A caller that edits it must notify the adapter.
   */
  public ArrayList<Scene> datas = null;
  private ItemClickCallBack clickCallBack;

  public SceneIconSelectAdapter(ArrayList<Scene> datas) {
    this.datas = datas;
  }

  public void setClickCallBack(ItemClickCallBack clickCallBack) {
    this.clickCallBack = clickCallBack;
  }

  @Override
  public SceneIconSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_scene_icon, parent, false);
    return new SceneIconSelectAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final SceneIconSelectAdapter.ViewHolder holder,
      final int position) {
    final Scene scene = datas.get(position);
    // Uses the same icon lookup as SceneAdapter, so a tile matches the icon shown in the scene
    // list.
    holder.mIvIcon.setImageResource(DataUtils.getSceneIcon(scene.getIcon()));
    holder.mTvName.setText(scene.getSceneName());
    // The click target is the inner layout rather than itemView, so taps on other parts of the row
    // do nothing.
    holder.mLayoutSceneIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (clickCallBack != null) {
          clickCallBack.onItemClick(position);
        }
      }
    });
  }

  @Override
  public void onBindViewHolder(SceneIconSelectAdapter.ViewHolder holder, int position,
      List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Private, but the outer adapter can still read it because Java allows access to a nested
     * class's private members.
     */
    private View mLayoutSceneIcon;
    public ImageView mIvIcon;
    public TextView mTvName;

    public ViewHolder(View view) {
      super(view);
      mLayoutSceneIcon = view.findViewById(R.id.layout_scene_icon);
      mIvIcon = view.findViewById(R.id.iv_icon);
      mTvName = view.findViewById(R.id.tv_name);

    }
  }

  public interface ItemClickCallBack {

    public void onItemClick(int pos);
  }
}
