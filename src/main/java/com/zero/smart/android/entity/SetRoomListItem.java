/*
 * Room list row with a selection flag; all of its behavior comes from AddFamilyRoomListItem.
 */
package com.zero.smart.android.entity;

/**
 *		设置房间列表项
 */
public class SetRoomListItem extends AddFamilyRoomListItem
{
	public SetRoomListItem()
	{
		super();
	}

	public SetRoomListItem(Room room, boolean selected)
	{
		super(room, selected);
	}
}
