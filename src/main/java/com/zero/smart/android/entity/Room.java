/*
 * Holds one room of a family: its id, the ids of the family and member it belongs to, and its
 * name, all set through the four-argument constructor; only the id and the name are read back.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class Room extends BaseEntity //房间
{
    private String id;//房间id
    private String familyId;//家庭id
    private String memberId;//用户id
    private String roomName;//房间名字

    public Room() {
    }

    public Room(String id, String familyId, String memberId, String roomName) {
        this.id = id;
        this.familyId = familyId;
        this.memberId = memberId;
        this.roomName = roomName;
    }

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }

    public String getId() {
        return id;
    }

    public String getRoomName() {
        return roomName;
    }
}
