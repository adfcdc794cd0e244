/*
 * Pairs a room with a selection flag for a room list; only the flag has a setter, and the
 * no-argument constructor leaves the room null.
 */
package com.zero.smart.android.entity;

/**
 *		添加家庭房间列表项
 */
public class AddFamilyRoomListItem
{
	private Room room;//房间实体
	private boolean selected;//选中

	public AddFamilyRoomListItem() {
	}

	public AddFamilyRoomListItem(Room room, boolean selected) {
		this.room = room;
		this.selected = selected;
	}

	public Room getRoom() {
		return room;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
