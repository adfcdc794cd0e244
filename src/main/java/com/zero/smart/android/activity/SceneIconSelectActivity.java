/*
 * Lists the preset scene names as choices and sends the tapped one back to the screen that opened
 * this one. init builds one Scene per entry of the scene_names string array, and initViewData then
 * gives that list to the adapter. The item click callback returns the chosen Scene under
 * INTENT_SCENE_ITEM with RESULT_OK and closes the screen.
 */
package com.zero.smart.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ZeroArray;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.SceneIconSelectAdapter;
import com.zero.smart.android.entity.Scene;

/**
 * 情景模式图标选择界面。
 */
public class SceneIconSelectActivity extends BaseTitleActivity {

    private XRecyclerView xrvSceneIconSel;
    private SceneIconSelectAdapter mAdapter;

    /**
     * Filled once in init and shared with the adapter, so position i here matches position i of
     * the string array.
     */
    private ZeroArray<Scene> mList = new ZeroArray<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_icon_select);
    }

    @Override public void init() {
        //初始化数据
        String[] arrays = getResources().getStringArray(R.array.scene_names);
        for(int i = 0, size = arrays.length; i < size; i ++ ) {
            Scene scene = new Scene();
            // The icon is the entry's index as a string, so an array of three names yields the
            // icons "0", "1" and "2"; the caller turns that string into a drawable with
            // DataUtils.getSceneIcon.
            scene.setIcon(String.valueOf(i));
            scene.setSceneName(arrays[i]);
            mList.add(scene);
        }
    }

    @Override public void findViews() {
        xrvSceneIconSel = find(R.id.xrv_scene_icon_select);
    }

    @Override public void bindListener() {}

    @Override public void initViewData() {
        setTitle(R.string.scene_select);
        setLeftText(R.string.cancel_text, 0);
        setBackgroundColor(R.color.white);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvSceneIconSel.setLayoutManager(layoutManager);
        xrvSceneIconSel.setLoadingMoreEnabled(false);
        xrvSceneIconSel.setPullRefreshEnabled(false);
        mAdapter = new SceneIconSelectAdapter(mList);
        mAdapter.setClickCallBack(new SceneIconSelectAdapter.ItemClickCallBack() {
            @Override public void onItemClick(int position) {
                // Out-of-range positions are ignored and the screen stays open; leaving through
                // cancel sets no OK result, so the caller's icon is left unchanged.
                if (position >= 0 && position < mList.size()) {
                    Scene scene = mList.get(position);

                    Intent intent = new Intent();
                    intent.putExtra("INTENT_SCENE_ITEM", scene);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        xrvSceneIconSel.setAdapter(mAdapter);
    }
}
