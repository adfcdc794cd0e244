/*
 * Shows the member's scenes with an add button, pull-to-refresh and a per-row execute control.
 * init asks ScenePresenter for the list, while onResume refills the rows from the list cached in
 * AccountManager. getSceneListSuccess replaces the rows and writes the new list back to that
 * cache, so later resumes show it. isRefresh blocks overlapping pull refreshes and is cleared by
 * both list callbacks. An empty list swaps the recycler view for the no-data text.
 */
package com.zero.smart.android.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.fragment.BaseFragment;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.activity.SceneAddActivity;
import com.zero.smart.android.activity.SceneUpdateActivity;
import com.zero.smart.android.adapter.SceneAdapter;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.presenter.ScenePresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.ISceneView;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends BaseFragment implements ISceneView {
    private ImageView ivAddScene;
    private SceneAdapter mAdapter;
    private XRecyclerView xrvSceneList;
    private TextView tvNoData;

    private ArrayList<Scene> listData = new ArrayList<>();
    private ScenePresenter scenePresenter;
    /**
     * True while a pull-to-refresh request is outstanding; reset in initViewData and in both list
     * callbacks.
     */
    private boolean isRefresh;

    @Override
    public void init() {
        scenePresenter = new ScenePresenter(this);
        // The first request is sent before any views exist, so its callbacks rely on the views
        // being created by the time it answers.
        scenePresenter.getSceneList();
    }

    @Override
    public void findViews() {
        ivAddScene = (ImageView) find(R.id.iv_add_scene);
        xrvSceneList = (XRecyclerView) find(R.id.xrv_my_scene);
        tvNoData = (TextView) find(R.id.tv_no_data);
    }

    @Override
    public void initViewData() {
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(OrientationHelper.VERTICAL);

        xrvSceneList.setLayoutManager(llm);
        xrvSceneList.setRefreshProgressStyle(22);
        xrvSceneList.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);//把"上次更新"隐藏
        xrvSceneList.setLoadingMoreEnabled(false);

        mAdapter = new SceneAdapter(listData);
        mAdapter.setClickCallBack(new SceneAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // Row taps open SceneUpdateActivity with the tapped scene; positions outside the
                // list are ignored.
                if (position >= 0 && position < listData.size()) {
                    Scene s = listData.get(position);
                    Intent intent = new Intent(mActivity, SceneUpdateActivity.class);
                    intent.putExtra("INTENT_SCENE_ITEM", s);
                    mActivity.startActivity(intent);
                }
            }

            @Override
            public void onCheckBoxClick(int position) {
                if (position >= 0 && position < listData.size()) {
                    Scene s = listData.get(position);
                    // The checkbox runs the scene; on success executeSceneSuccess records it as
                    // the current scene.
                    scenePresenter.executeScene(s);
                }
            }
        });
        xrvSceneList.setAdapter(mAdapter);

        isRefresh = false;
    }

    @Override
    public void bindListener() {
        ivAddScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SceneAddActivity.class));
            }
        });

        xrvSceneList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.e("SceneFragment", "=====下拉刷新场景列表=====");
                // A pull made while a request is still pending sends no second request.
                if (!isRefresh) {
                    isRefresh = true;
                    scenePresenter.getSceneList();
                }
            }

            @Override
            public void onLoadMore() {
                Log.e("ContentValues", "onLoadMore");
            }

            @Override
            public void onSkip() {

            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_scene;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebuilt from the AccountManager cache on every resume, so whatever the cache
        // holds replaces the rows currently shown.
        listData.clear();
        AccountManager am = AccountManager.getInstance();
        List<Scene> list = am.getCurSceneList();
        listData.addAll(list);

        if (listData.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
            xrvSceneList.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            xrvSceneList.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSceneListSuccess(List<Scene> sceneList) {
        // Cleared first so the next pull can start a new request.
        isRefresh = false;
        listData.clear();
        listData.addAll(sceneList);
        mAdapter.notifyDataSetChanged();
        if (xrvSceneList != null) {
            // Stops the pull-to-refresh spinner whether the pull or init started the request.
            xrvSceneList.refreshComplete();
        }

        if (listData.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
            xrvSceneList.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            xrvSceneList.setVisibility(View.VISIBLE);
        }

        AccountManager am = AccountManager.getInstance();
        // Caches the new list so the next onResume shows the same scenes.
        am.setCurSceneList(sceneList);
    }

    @Override
    public void getSceneListFailed(String errorCode, String errorMsg) {
        // Cleared on failure as well, otherwise later pulls would be ignored.
        isRefresh = false;
        if (xrvSceneList != null) {
            xrvSceneList.refreshComplete();
        }
        // On failure the empty state is shown only when no earlier data is in the list.
        if (listData.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
            xrvSceneList.setVisibility(View.GONE);
        }
    }

    @Override
    public void executeSceneSuccess(Scene scene) {
        AccountManager am = AccountManager.getInstance();
        // The executed scene is recorded as current before all rows are redrawn.
        am.setCurScene(scene);

        mAdapter.notifyDataSetChanged();
        ToastUtils.toast(ZeroApplication.getInstance(), R.string.execute_success_text);
    }

    @Override
    public void executeSceneFail(String errorCode, String errorMsg) {

    }
}
