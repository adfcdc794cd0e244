/*
 * Screen for creating a family: the user enters a name and picks rooms from a preset list that can
 * be extended. Six default rooms are built before the adapter is attached. The add-other-room link
 * opens AddRoomActivity in its add-family mode with request code 5, and a result code 3 carrying a
 * roomName extra appends a new unselected entry. The right-hand complete action joins the selected
 * room names and sends them with the family name to FamilyManagerPresenter. Its success callback
 * records the family, posts an EventBus message and finishes with result 3.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.AddFamilyRoomListAdapter;
import com.zero.smart.android.entity.AddFamilyRoomListItem;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.entity.ZeroEventBusMsg;
import com.zero.smart.android.presenter.FamilyManagerPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.IAddFamilyView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddFamilyActivity extends BaseTitleActivity implements View.OnClickListener, IAddFamilyView {

    private XRecyclerView xRecyclerView;
    private TextView addOhterRoom;
    /**
     * Owned by this activity: rooms returned from AddRoomActivity are appended here, and then the
     * adapter is told to refresh.
     */
    private ArrayList<AddFamilyRoomListItem> roomList;
    private AddFamilyRoomListAdapter addFamilyRoomListAdapter;

    private EditText etFamilyName;
    private ImageView ivClear;

    private FamilyManagerPresenter familyManagerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family);
    }

    @Override
    public void init() {
        familyManagerPresenter = new FamilyManagerPresenter();
    }

    @Override
    public void findViews() {
        etFamilyName = find(R.id.et_family_name);
        ivClear = find(R.id.iv_clear);
        xRecyclerView = find(R.id.xrv_room_list);
        addOhterRoom = find(R.id.tv_add_other_room);

        // Must run before the adapter is constructed, since the adapter is built from roomList.
        initRoomList();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        addFamilyRoomListAdapter = new AddFamilyRoomListAdapter(roomList);
        xRecyclerView.setAdapter(addFamilyRoomListAdapter);

        setTitle(R.string.add_family);
        setLeftText(R.string.picker_view_cancel, R.mipmap.back_arrow);
        // This activity is the click listener, and onClick recognises the complete action by the
        // rl_operation view id.
        setRightText(R.string.complete_text, this);
        setBackgroundColor(R.color.color_f3f3f3);
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void bindListener() {
        addOhterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddFamilyActivity.this, AddRoomActivity.class);
                intent.putExtra("type", AddRoomActivity.TYPE_FROM_ADD_FAMILY);
                // Request code 5 is checked in onActivityResult together with AddRoomActivity's
                // result code 3.
                startActivityForResult(intent, 5);
            }
        });
    }

    private void initRoomList() {
        roomList = new ArrayList<>();
        // Only the display name is set for these default rooms, and each starts unselected.
        roomList.add(new AddFamilyRoomListItem(new Room(null, null, null, getString(R.string.sitting_room)), false));
        roomList.add(new AddFamilyRoomListItem(new Room(null, null, null, getString(R.string.master_bedroom)), false));
        roomList.add(new AddFamilyRoomListItem(new Room(null, null, null, getString(R.string.secondary_bedroom)), false));
        roomList.add(new AddFamilyRoomListItem(new Room(null, null, null, getString(R.string.dining_room)), false));
        roomList.add(new AddFamilyRoomListItem(new Room(null, null, null, getString(R.string.cookhouse)), false));
        roomList.add(new AddFamilyRoomListItem(new Room(null, null, null, getString(R.string.study)), false));

    }

    /**
     * Joins the names of selected rooms with commas and no spaces, in list order. For example,
     * selecting the first and third of rooms A, B, C gives "A,C", and selecting none gives an
     * empty string.
     */
    private String generateAllRoomsSelectedStr(){
        StringBuilder allRoomsSelected = new StringBuilder();
        for (int i = 0; i < roomList.size(); i++) {
            AddFamilyRoomListItem room = roomList.get(i);
            if(room.isSelected()){
                if(allRoomsSelected.length() > 0){
                    allRoomsSelected.append(",");
                }
                allRoomsSelected.append(room.getRoom().getRoomName());
            }
        }

        return allRoomsSelected.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_operation:
                String familyName = etFamilyName.getText().toString();
                String allRoomsSelected = generateAllRoomsSelectedStr();
                // The presenter reports back through addFamilySuccess or addFamilyFailed on this
                // activity.
                familyManagerPresenter.addFamily(familyName, allRoomsSelected, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void addFamilySuccess(Family family) {
        // The family is appended to the account's cached list before the event is posted.
        AccountManager.getInstance().getFamilyList().add(family);
        //发送事件更新家列表
        ZeroEventBusMsg msg = new ZeroEventBusMsg();
        msg.what = ZeroEventBusMsg.EVNET_TYPE_ADD_FAMILY_SUCEED;
        msg.obj = family;
        EventBus.getDefault().post(msg);
        // Result code 3 tells the caller that the family was created.
        setResult(3);
        finish();
    }

    @Override
    public void addFamilyFailed(String errorCode, String errorMessage) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored; otherwise the returned name becomes a new unselected room
        // at the end of the list.
        if(requestCode == 5 && resultCode == 3){
            if(data != null){
                String roomName = data.getStringExtra("roomName");
                AddFamilyRoomListItem room = new AddFamilyRoomListItem(new Room(null, null, null, roomName), false);
                roomList.add(room);
                addFamilyRoomListAdapter.notifyDataSetChanged();
            }
        }
    }

}
