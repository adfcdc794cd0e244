/*
 * Lets the user choose which room of the current family a bound device belongs to and saves it on
 * the server. init finds the device by the id in the intent and builds one list item per cached
 * room, marking the one whose id equals the device's room id. The Save button sends the first
 * selected room through DeviceMatchBindPresenter. On success the cached device takes the new room
 * id, a broadcast announces the move, and the screen closes.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.SetRoomListAdapter;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.entity.SetRoomListItem;
import com.zero.smart.android.presenter.DeviceMatchBindPresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.DeviceUtils;
import com.zero.smart.android.view.IDeviceMatchBindView;
import com.zero.smart.android.view.ISetRoomView;

import java.util.ArrayList;

/**
 * 设置设备所在房间：列出当前家庭的房间，保存选中的一个
 */
public class SetRoomActivity extends BaseTitleActivity implements ISetRoomView, IDeviceMatchBindView, View.OnClickListener {

    private RecyclerView rvSetRoom;
    private Device device;
    private String title;
    /**
     * One item per room of the current family, in cached order; the adapter gets this same list
     * and changes its selected flags.
     */
    private ArrayList<SetRoomListItem> mList = new ArrayList<>();
    /**
     * Item for the device's room when the screen opened, or null when no room matched; it is the
     * adapter's starting choice.
     */
    private SetRoomListItem currentSelectItem;
    private DeviceMatchBindPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_room);
    }

    @Override
    public void init() {
        // The device was put in the cached list when it was bound.
        device = DeviceUtils.findDeviceById(getIntent().getStringExtra("INTENT_DEVICE_ID"));
        title = getIntent().getStringExtra("INTENT_TITLE");
        for (Room room : AccountManager.getInstance().getCurRoomList()) {
            // device must not be null here, so init relies on the id lookup finding it; a device
            // with a null room id matches no room.
            SetRoomListItem item = new SetRoomListItem(room, room.getId().equals(device.getRoomId()));
            if (item.isSelected()) {
                // If several rooms carried the device's room id, the last of them would be kept.
                currentSelectItem = item;
            }
            mList.add(item);
        }
        mPresenter = new DeviceMatchBindPresenter(this);
    }

    @Override
    public void findViews() {
        rvSetRoom = find(R.id.rv_set_room);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {
        setTitle(title);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        // Passing this makes the Save button call onClick.
        setRightText(R.string.save_text, this);
        rvSetRoom.setLayoutManager(new LinearLayoutManager(this));
        rvSetRoom.setAdapter(new SetRoomListAdapter(currentSelectItem, mList));
    }

    @Override
    public void onClick(View v) {
        // The adapter keeps the choice in the items.
        for (SetRoomListItem item : mList) {
            if (item.isSelected()) {
                // Only the first selected item is sent; the method returns straight after.
                mPresenter.setRoomForDevice(device.getDeviceMac(), item.getRoom().getId(), this);
                return;
            }
        }
        // Reached only when no item is selected, so nothing is sent.
        ToastUtils.toast(this, R.string.set_room_choose);
    }

    @Override
    public void setRoomSuccess(Device res) {
        // The cached device takes the room id from the server's reply, not from the local choice.
        device.setRoomId(res.getRoomId());
        // Home moves the device in its list.
        Intent intent = new Intent("RECEIVER_DEVICE_UPDATE_ROOM");
        // Receivers identify the device by its MAC and read the new room id.
        intent.putExtra("INTENT_DEVICE_DEVICEMAC", res.getDeviceMac());
        intent.putExtra("INTENT_ROOMID", res.getRoomId());
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void setRoomFailed(String errorCode, String errorMsg) {
        ToastUtils.toast(this, errorMsg);
    }

    /**
     * Part of the bind view interface; this screen has no bind work.
     */
    @Override
    public void deviceBindSuccess(Device device) {

    }

    @Override
    public void deviceBindFailed(String errorCode, String errorMsg) {

    }
}
