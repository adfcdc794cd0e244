/*
 * Screen for naming a new room, either by typing or by tapping one of the preset names from the
 * room_names array, shown in a four-column grid. The "type" extra decides what saving does. In
 * add-family mode, the name goes straight back to the caller with result code 3 and no presenter
 * call. In room-manager mode, FamilyManagerPresenter adds the room to the given family, and
 * addRoomSuccess returns the created Room with result code 5.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.EditText;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.RoomNameListAdapter;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.interfaces.OnRecyclerViewItemClickListener;
import com.zero.smart.android.presenter.FamilyManagerPresenter;
import com.zero.smart.android.view.IAddRoomView;

public class AddRoomActivity extends BaseTitleActivity implements IAddRoomView{

  private EditText etRoomName;

  private XRecyclerView xrvRoomNameList;

  private FamilyManagerPresenter familyManagerPresenter;

  private String[] roomNameArray;

  private String familyId;

  private int type;

  /**
   * Values of the "type" extra; any other value except -1 makes the save action do nothing.
   */
  public static final int TYPE_FROM_ADD_FAMILY = 0;
  public static final int TYPE_FROM_ROOM_MANAGER = 1;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_room);
  }

  @Override
  public void init() {
    Intent intent = getIntent();
    type = intent.getIntExtra("type", -1);
    // A missing "type" extra closes the screen, and the return skips reading familyId, building
    // the presenter and loading the name array.
    if(type == -1) {
      finish();
      return;
    }
    // Used only in room-manager mode, where it tells the presenter which family gets the room.
    familyId = intent.getStringExtra("familyId");
    familyManagerPresenter = new FamilyManagerPresenter();
    roomNameArray = getResources().getStringArray(R.array.room_names);
  }

  @Override
  public void findViews() {
    etRoomName = find(R.id.et_room_name);

    xrvRoomNameList = find(R.id.xrv_room_name_list);

    setTitle(R.string.add_room);
    setLeftText(R.string.back_text, R.mipmap.back_arrow);
    setRightText(R.string.save_text, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String roomName = etRoomName.getText().toString();
        if(type == TYPE_FROM_ADD_FAMILY){
          Intent intent = new Intent();
          intent.putExtra("roomName", roomName);
          // Result code 3 matches the check in AddFamilyActivity.onActivityResult, which reads the
          // roomName extra.
          setResult(3, intent);
          finish();
        }else if(type == TYPE_FROM_ROOM_MANAGER){
          familyManagerPresenter.addRoom(familyId, roomName, AddRoomActivity.this);
        }
      }
    });
    setBackgroundColor(R.color.color_f3f3f3);
  }

  @Override
  public void bindListener() {

  }

  @Override
  public void initViewData() {
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
    xrvRoomNameList.setLayoutManager(gridLayoutManager);
    RoomNameListAdapter roomNameListAdapter = new RoomNameListAdapter(roomNameArray);
    xrvRoomNameList.setAdapter(roomNameListAdapter);
    roomNameListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // The position indexes the same array the adapter was built from, and the chosen name
        // replaces any typed text.
        etRoomName.setText(roomNameArray[position]);
      }
    });
  }

  @Override
  public void addRoomSuccess(Room newRoom) {
    Intent intent = new Intent();
    // Result code 5 tells a room-manager caller that a room was added, and the new Room is passed
    // under the newRoom extra.
    intent.putExtra("newRoom", newRoom);
    setResult(5, intent);
    finish();
  }

  @Override
  public void addRoomListFailed(String errorCode, String errorMessage) {

  }
}
