/*
 * Pairs a Room with a flag saying whether its list row is in edit mode; both are set through the
 * constructor or the setters.
 */
package com.zero.smart.android.entity;

public class RoomListItem
{
	/**
	 * RoomListItem实体类
	 */
	private Room room;//房间实体
	private boolean isEditStatus; //编辑状态

	public RoomListItem() {
	}

	public RoomListItem(Room room, boolean isEditStatus) {
		this.room = room;
		this.isEditStatus = isEditStatus;
	}

	public Room getRoom() {
		return room;
	}

	public void setRoom(Room room) {
		this.room = room;
	}

	public boolean getIsEditStatus() {
		return isEditStatus;
	}

	public void setIsEditStatus(boolean isEditStatus) {
		this.isEditStatus = isEditStatus;
	}
}
