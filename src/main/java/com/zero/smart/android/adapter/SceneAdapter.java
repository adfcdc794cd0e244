/*
 * Lists scenes with icon and name, and marks the current scene by comparing ids with the scene
 * held in AccountManager. The switch button writes its scene into AccountManager as the new
 * current scene, tells the callback, then redraws every row. The new current row then gets the
 * selected background and the old one loses it. Row taps and switch taps go to separate callback
 * methods. Because the current scene is global state, other code that changes it must also notify
 * this adapter to keep the marks right.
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
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景列表适配器，可切换当前场景
 */
public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.ViewHolder> {

  public ArrayList<Scene> datas = null;
  private ItemClickCallBack clickCallBack;

  public SceneAdapter(ArrayList<Scene> datas) {
    this.datas = datas;
  }

  public void setClickCallBack(ItemClickCallBack clickCallBack) {
    this.clickCallBack = clickCallBack;
  }

  @Override
  public SceneAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_scene, parent, false);
    return new SceneAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final SceneAdapter.ViewHolder holder, final int position) {
    final Scene scene = datas.get(position);
    // DataUtils maps the scene's stored icon value to a drawable resource id.
    holder.mIvIcon.setImageResource(DataUtils.getSceneIcon(scene.getIcon()));
    holder.mTvName.setText(scene.getSceneName());
    // When no current scene is set, every row shows the unselected background. The match uses
    // equals on the ids, so a different Scene object with the same id still counts as current.
    if ((AccountManager.getInstance().getCurScene() != null) && (
        AccountManager.getInstance().getCurScene().getId().equals(scene.getId()))) {
      holder.tvSwitch.setBackgroundResource(R.drawable.shape_scene_list_item_btn_perform_bg_selected);
    } else {
      holder.tvSwitch.setBackgroundResource(R.drawable.shape_scene_list_item_btn_perfom_bg_unselected);
    }
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (clickCallBack != null) {
          clickCallBack.onItemClick(position);
        }
      }
    });
    holder.tvSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The current scene is stored before the callback runs, so onCheckBoxClick can already
        // read the new value from AccountManager.
        AccountManager.getInstance().setCurScene(scene);
        if (clickCallBack != null) {
          clickCallBack.onCheckBoxClick(position);
        }
        // A full refresh is needed because both the previously current row and this row change
        // background.
        notifyDataSetChanged();
      }
    });
  }

  @Override
  public void onBindViewHolder(SceneAdapter.ViewHolder holder, int position,
      List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView mIvIcon;
    public TextView mTvName;
    public TextView tvSwitch;

    public ViewHolder(View view) {
      super(view);
      mIvIcon = view.findViewById(R.id.iv_icon);
      mTvName = view.findViewById(R.id.tv_name);
      tvSwitch = view.findViewById(R.id.tv_switch);
    }
  }

  public interface ItemClickCallBack {

    public void onItemClick(int position);

    /**
     * Called after the switch button has made the scene at pos the current one.
     */
    public void onCheckBoxClick(int pos);
  }
}
