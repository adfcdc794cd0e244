/*
 * Lists the current family's rooms and lets the user add, delete and refresh them. The rooms come
 * from AccountManager and are wrapped in RoomListItem objects that the adapter draws, so every
 * change edits both lists and then calls notifyDataSetChanged. A pull-to-refresh asks
 * FamilyManagerPresenter for the room list, and getRoomListSuccess or getRoomListFailed ends it.
 * Deletes go through the presenter and land in removeRoomSuccess, and new rooms come back from
 * AddRoomActivity in onActivityResult. Both paths also send a broadcast so other screens can
 * update.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.RoomManagerRoomListAdapter;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.entity.RoomListItem;
import com.zero.smart.android.presenter.FamilyManagerPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.FamilyUtils;
import com.zero.smart.android.view.IRemoveRoomView;
import com.zero.smart.android.view.IRoomManagerView;
import com.zero.smart.android.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import zero.com.lib.tools.Tools;

public class RoomManagerActivity extends BaseTitleActivity implements View.OnClickListener, IRemoveRoomView, IRoomManagerView {

    /**
     * Family whose id is sent with every room request; it is read again from AccountManager in
     * onResume.
     */
    private Family family;
    /**
     * Room list obtained from AccountManager's getCurRoomList, kept in step with rooms on delete
     * and refresh.
     */
    private List<Room> roomList;
    /**
     * Adapter rows, one per Room, each carrying its own edit flag; the adapter is built over this
     * list, so it is cleared and refilled rather than replaced.
     */
    private List<RoomListItem> rooms = new ArrayList<>();

    private XRecyclerView xRecyclerView;
    private TextView tvAddRoom;
    private FamilyManagerPresenter familyManagerPresenter;
    private RoomManagerRoomListAdapter roomManagerRoomListAdapter;
    /**
     * True while the title bar's right button reads as complete and every row shows its edit
     * state.
     */
    private boolean isEditStatus;
    /**
     * Guards against a second room-list request while one is still pending; it is reset on both
     * success and failure.
     */
    private boolean isRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager);
    }

    @Override
    public void init() {
        familyManagerPresenter = new FamilyManagerPresenter();
    }

    @Override
    public void initViewData() {
        family = AccountManager.getInstance().getCurrentFamily();
        roomList = AccountManager.getInstance().getCurRoomList();
        // Each row starts outside edit mode.
        for (Room room : roomList) {
            RoomListItem item = new RoomListItem(room, false);
            rooms.add(item);
        }
    }

    @Override
    public void findViews() {
        xRecyclerView = find(R.id.xrv_room_list);
        tvAddRoom = find(R.id.tv_add_room);

        setTitle(R.string.room_manager);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        // The right button flips edit mode, swaps its own label and pushes the new flag to every
        // row before redrawing.
        setRightText(R.string.edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditStatus = !isEditStatus;
                if (isEditStatus) {
                    setRightText(R.string.complete_text, null);
                } else {
                    setRightText(R.string.edit, null);
                }
                for (RoomListItem item : rooms) {
                    if (isEditStatus) {
                        item.setIsEditStatus(true);
                    } else {
                        item.setIsEditStatus(false);
                    }
                }
                roomManagerRoomListAdapter.notifyDataSetChanged();
            }
        });

        setBackgroundColor(R.color.color_f3f3f3);
        //线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        // Lets rows be swiped open to reveal their delete action.
        xRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        roomManagerRoomListAdapter = new RoomManagerRoomListAdapter(rooms);
        roomManagerRoomListAdapter.setOnDeleteClickCallback(new RoomManagerRoomListAdapter.OnDeleteClickCallback() {
            @Override
            public void onDeleteClick(String id) {
                // The result arrives in removeRoomSuccess or removeRoomFailed through the
                // IRemoveRoomView callbacks.
                familyManagerPresenter.removeRoom(family.getId(), id, RoomManagerActivity.this);
            }
        });
        xRecyclerView.setAdapter(roomManagerRoomListAdapter);

        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(true);
        // Clears the guard so the refresh started next is not ignored by onRefresh.
        isRefreshing = false;
        // Starts the first pull-to-refresh, which loads the room list from the presenter.
        xRecyclerView.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        family = AccountManager.getInstance().getCurrentFamily();
        roomList = AccountManager.getInstance().getCurRoomList();
        // Rebuilds the rows from AccountManager each time the screen returns, which also drops any
        // edit flags that were set.
        rooms.clear();
        for (Room room : roomList) {
            RoomListItem item = new RoomListItem(room, false);
            rooms.add(item);
        }
        roomManagerRoomListAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindListener() {
        tvAddRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RoomManagerActivity.this, AddRoomActivity.class);
                // AddRoomActivity gets the family id and the type value for this screen; request
                // code 5 is matched in onActivityResult.
                intent.putExtra("familyId", family.getId());
                intent.putExtra("type", AddRoomActivity.TYPE_FROM_ROOM_MANAGER);
                startActivityForResult(intent, 5);
            }
        });
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Skips the request if one is already running; isRefreshing is set before the
                // call, so repeated pulls send only one request.
                if (!isRefreshing) {
                    Log.e("yee", "=====下拉刷新room列表=====");
                    isRefreshing = true;
                    familyManagerPresenter.getRoomList(family.getId(), RoomManagerActivity.this);
                }
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onSkip() {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 删除房间
     */
    @Override
    public void removeRoomSuccess(String famId, String roomId) {
        // Results for a family other than the current one are ignored.
        if (famId.equals(family.getId())) {
            for (RoomListItem item : rooms) {
                Room room = item.getRoom();
                if (roomId.equals(room.getId())) {
                    roomList.remove(room);
                    rooms.remove(item);
                    // Stops after the first match; removing from rooms and then going on with the
                    // for-each loop would throw ConcurrentModificationException.
                    break;
                }
            }
            // Also tells FamilyUtils to drop the room, then redraws and broadcasts the removed id.
            FamilyUtils.removeRoom(roomId);
            roomManagerRoomListAdapter.notifyDataSetChanged();
            Intent intent1 = new Intent("INTENT_REMOVEROOM_ID");
            intent1.putExtra("roomId", roomId);
            sendBroadcast(intent1);
        }
    }

    @Override
    public void removeRoomFailed(String errorCode, String message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result where both the request code and the result code are 5, and the data intent
        // is not null, adds a room.
        if (requestCode == 5 && resultCode == 5) {
            if (intent != null) {
                Room room = (Room) intent.getSerializableExtra("newRoom");
                // The new room goes into AccountManager's current list and into the rows, and is
                // then broadcast as newRoom.
                AccountManager.getInstance().getCurRoomList().add(room);
                rooms.add(new RoomListItem(room, false));
                roomManagerRoomListAdapter.notifyDataSetChanged();
                Intent intentAdd = new Intent("INTENT_ADDROOM_ID");
                intentAdd.putExtra("newRoom", room);
                sendBroadcast(intentAdd);
            }
        }
    }

    @Override
    public void getRoomListSuccess(List<Room> roomList) {
        this.roomList.clear();
        // Logs the size and treats a null list as 0.
        Log.e("yee", "=====roomList=====" + (roomList == null ? 0 : roomList.size()));
        this.roomList.clear();
        this.rooms.clear();
        // An empty or null result hides the list entirely; otherwise every room is copied into
        // both lists as a row that is not in edit mode.
        if (Tools.isNotEmpty(roomList)) {
            xRecyclerView.setVisibility(View.VISIBLE);
            for (Room room : roomList) {
                this.roomList.add(room);
                RoomListItem item = new RoomListItem(room, false);
                rooms.add(item);
            }
        } else {
            xRecyclerView.setVisibility(View.GONE);
        }
        roomManagerRoomListAdapter.notifyDataSetChanged();
        // Ends the refresh animation and releases the guard so the next pull can send a request.
        xRecyclerView.refreshComplete();
        isRefreshing = false;
    }

    @Override
    public void getRoomListFailed(String errorCode, String message) {
        // On failure the old rows stay as they were; only the refresh state is reset.
        xRecyclerView.refreshComplete();
        isRefreshing = false;
    }
}
