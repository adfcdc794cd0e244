/*
 * Lists the user's families, with AccountManager's cached family list as the source of what is
 * shown. If that cache is null, initViewData starts a refresh and asks FamilyManagerPresenter for
 * the list. Otherwise it draws the cache at once. isRefreshing keeps pull-to-refresh from sending
 * a second request while one is pending. Tapping a family opens FamilySetActivity under request 2,
 * and the add button opens AddFamilyActivity under request 3. Their results either remove a family
 * locally or reload it from the server. An "INTENT_CHANGE_FAMILY_NAME" broadcast, registered from
 * onCreate to onDestroy, redraws from the cache.
 */
package com.zero.smart.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ZeroArray;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.FamilyManagerAdapter;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.interfaces.OnRecyclerViewItemClickListener;
import com.zero.smart.android.presenter.FamilyManagerPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.FamilyUtils;
import com.zero.smart.android.view.IFamilyManagerView;

import java.util.ArrayList;
import java.util.List;

public class FamilyManagerActivity extends BaseTitleActivity implements IFamilyManagerView, View.OnClickListener {

    private static final String TAG = "FamilyManagerActivity";
    private XRecyclerView xrvFamilyManager;
    /**
     * Created in initViewData and given to the adapter as the same instance. refreshFamilyList and
     * onActivityResult edit it in place, then notify the adapter.
     */
    private ZeroArray<Family> familyList;
    private FamilyManagerAdapter familyManagerAdapter;
    private RelativeLayout activityFamilyManager;
    private AccountManager accountManager;
    private TextView tvAddFamily;
    private FamilyManagerPresenter familyManagerPresenter;
    /**
     * True while a family-list request started here is pending. Both presenter callbacks reset it.
     */
    private boolean isRefreshing;
    private MyReceiver myReceiver;
    private ImageView ivEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manager);
        IntentFilter intentFilter = new IntentFilter("INTENT_CHANGE_FAMILY_NAME");
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered without a check because onCreate always registers it.
        unregisterReceiver(myReceiver);
    }

    @Override
    public void init() {
        accountManager = AccountManager.getInstance();
        familyManagerPresenter = new FamilyManagerPresenter();
    }

    @Override
    public void findViews() {
        ivEmpty = (ImageView) find(R.id.iv_empty);
        xrvFamilyManager = (XRecyclerView) find(R.id.xrv_family_manager);
        tvAddFamily = (TextView) find(R.id.tv_add_family);
        activityFamilyManager = (RelativeLayout) find(R.id.activity_family_manager);
        xrvFamilyManager.setLoadingMoreEnabled(false);
        setTitle(R.string.family_manager_text);
        setLeftText(R.string.picker_view_cancel, R.drawable.arrow_left);
        setBackgroundColor(R.color.color_f3f3f3);
    }

    @Override
    public void bindListener() {
        tvAddFamily.setOnClickListener(this);
        xrvFamilyManager.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh");
                // Skips the request when one is already pending. The widget's refresh indicator
                // still waits for the pending callback to call refreshComplete.
                if (!isRefreshing)
                    familyManagerPresenter.getFamilyList(FamilyManagerActivity.this);
            }

            @Override
            public void onLoadMore() {
                Log.e(TAG, "onLoadMore");
            }

            @Override
            public void onSkip() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViewData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvFamilyManager.setLayoutManager(mLayoutManager);
        familyList = new ZeroArray<>();
        familyManagerAdapter = new FamilyManagerAdapter(familyList);
        familyManagerAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The id of the tapped family goes to FamilySetActivity. A deletion there comes
                // back as request 2 with result 2.
                Family family = familyList.get(position);
                Intent intent = new Intent(FamilyManagerActivity.this, FamilySetActivity.class);
                intent.putExtra("familyId", family.getId());
                startActivityForResult(intent, 2);
            }
        });
        xrvFamilyManager.setAdapter(familyManagerAdapter);
        xrvFamilyManager.setRefreshProgressStyle(22);
        xrvFamilyManager.setLoadingMoreProgressStyle(7);
        xrvFamilyManager.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        xrvFamilyManager.setLoadingMoreEnabled(false);
        if (accountManager.getFamilyList() == null) {
            // Set before refresh() so that onRefresh, if the widget calls it, sends no request of
            // its own. Only the explicit presenter call on the next lines goes out.
            isRefreshing = true;
            xrvFamilyManager.refresh();
            familyManagerPresenter.getFamilyList(this);
        } else {
            refreshFamilyList();
        }

    }

    private void refreshFamilyList() {
        // Cleared first so the screen mirrors the cache exactly, not the cache plus old rows.
        familyList.clear();
        List<Family> cachedFamilyList = accountManager.getFamilyList();
        if(cachedFamilyList == null || cachedFamilyList.isEmpty()) {
            // In the empty case the cleared list is not redrawn. The list view is hidden and the
            // empty image is shown instead.
            ivEmpty.setVisibility(View.VISIBLE);
            xrvFamilyManager.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            xrvFamilyManager.setVisibility(View.VISIBLE);
            familyList.addAll(cachedFamilyList);
            familyManagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getRoomListFailed(String errCode, String errMsg) {

    }

    @Override
    public void getRoomListSuccess(List<Room> roomList, List<Family> familyList) {

    }

    @Override
    public void getFamilyListSuccess(List<Family> familyList) {
        // The list in the callback is not drawn directly. refreshFamilyList reads AccountManager
        // again after FamilyUtils.handleFamilyList runs.
        FamilyUtils.handleFamilyList(familyList);
        refreshFamilyList();
        xrvFamilyManager.refreshComplete();
        isRefreshing = false;
    }

    @Override
    public void getFamilyListListFailed(String errCode, String errMsg) {
        // On failure the rows already shown are kept. Only the indicator and the flag are reset.
        xrvFamilyManager.refreshComplete();
        isRefreshing = false;
    }

    @Override
    public void switchFamilyRoomListFailed(String failCode, String failMsg) {

    }

    @Override
    public void switchFamilyRoomListSuccess(List<Room> roomList, Family family) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_family:
                // A family added there comes back as request 3 with result 3, which triggers a
                // reload.
                startActivityForResult(new Intent(this, AddFamilyActivity.class), 3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: family deleted in FamilySetActivity, 3: family added in AddFamilyActivity
        if (requestCode == 2 && resultCode == 2) {
            if (data == null) {
                return;
            }
            String familyId = data.getStringExtra("familyId");
            // Removes the first family whose id matches the returned "familyId". The loop breaks
            // at once, so it never continues over the changed list.
            for (Family family : familyList) {
                if (familyId.equals(family.getId())) {
                    familyList.remove(family);
                    break;
                }
            }
            // A copy of the edited local list is written back so the cache and the screen stay
            // in step without reloading from the server, and without sharing one list.
            accountManager.setFamilyList(new ArrayList<>(familyList));
            familyManagerAdapter.notifyDataSetChanged();
        } else if (requestCode == 3 && resultCode == 3) {
            // Reloads from the server instead of editing locally. getFamilyListSuccess then
            // redraws from the updated cache.
            familyManagerPresenter.getFamilyList(this);
        }
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "INTENT_CHANGE_FAMILY_NAME" is registered, so the one case covers every
            // delivery.
            switch (action) {
                case "INTENT_CHANGE_FAMILY_NAME":
                    Log.e("yee", "=====change name=====");
                    // The new name is expected to be in AccountManager's list already. This only
                    // redraws from it.
                    refreshFamilyList();
                    break;
            }
        }
    }
}
