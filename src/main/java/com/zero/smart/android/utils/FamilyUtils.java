/*
 * Keeps AccountManager's family, scene, room and member lists in step with changes to single
 * items. Each lookup scans a list for the first element whose getId equals the argument and
 * returns null when none does. The sync and remove helpers edit the list that AccountManager
 * returns, stopping at the first id match, then pass that same list back through the matching
 * setter. handleFamilyList stores a new family list and picks the current family from the member's
 * curFamilyId.
 */
package com.zero.smart.android.utils;

import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.FamilyMember;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.entity.Scene;

import java.util.List;

public class FamilyUtils {

    /**
     * 处理家庭数据
     * @param familyList
     */
    public static void handleFamilyList(List<Family> familyList) {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.setFamilyList(familyList);

        // A member must already be set in AccountManager. If no family has this curFamilyId, the
        // current family is left as it was, not cleared.
        String curFamilyId = accountManager.getMember().getCurFamilyId();
        for (Family family: familyList) {
            if(family.getId().equals(curFamilyId)) {
                accountManager.setCurrentFamily(family);
                break;
            }
        }
    }

    public static Family findFamilyById(String familyId) {
        List<Family> familyList = AccountManager.getInstance().getFamilyList();
        for (Family family: familyList) {
            // family.getId() is the receiver, so a null familyId simply matches nothing.
            if(family.getId().equals(familyId)) {
                return family;
            }
        }
        return null;
    }

    public static void syncFamily(Family family) {
        List<Family> familyList = AccountManager.getInstance().getFamilyList();
        for (int i = 0;i < familyList.size();i++) {
            // A family whose id matches nothing is not added, and the list is stored back
            // unchanged.
            if(familyList.get(i).getId().equals(family.getId())) {
                familyList.set(i, family);
                break;
            }
        }
        AccountManager.getInstance().setFamilyList(familyList);
    }

    public static void syncScene(Scene scene) {
        List<Scene> sceneList = AccountManager.getInstance().getCurSceneList();
        for (int i = 0;i < sceneList.size();i++) {
            if(sceneList.get(i).getId().equals(scene.getId())) {
                // The scene is replaced at the same index, so list order is kept. A scene whose id
                // matches nothing is not added.
                sceneList.set(i, scene);
                break;
            }
        }
        AccountManager.getInstance().setCurSceneList(sceneList);
    }

    public static Room findRoomById(String roomId) {
        List<Room> list = AccountManager.getInstance().getCurRoomList();
        for (Room room: list) {
            if(room.getId().equals(roomId)) {
                return room;
            }
        }

        return null;
    }

    public static FamilyMember findFamilyMemberByIdFromFamily(Family family, String operatorId) {
        // Searches the current family member list from AccountManager and returns the first member
        // whose id equals operatorId.
        List<FamilyMember> familyMemberList = AccountManager.getInstance().getCurFamilyMemberList();
        for (FamilyMember familyMember: familyMemberList) {
            if(familyMember.getId().equals(operatorId)) {
                return familyMember;
            }
        }
        return null;
    }

    public static void removeRoom(String roomId) {
        AccountManager accountManager = AccountManager.getInstance();
        List<Room> list = accountManager.getCurRoomList();
        for (int i = 0;i < list.size(); i++) {
            // Removes only the first room with this id, then stores the list back with
            // setCurRoomList.
            if(list.get(i).getId().equals(roomId)) {
                list.remove(i);
                break;
            }
        }
        accountManager.setCurRoomList(list);
    }

    public static void removeScene(String sceneId) {
        // If the current scene is the one being removed, it is cleared first, so it never points
        // at a scene that is no longer in the list.
        if(AccountManager.getInstance().getCurScene() != null
                && AccountManager.getInstance().getCurScene().getId().equals(sceneId)) {
            AccountManager.getInstance().setCurScene(null);
        }

        List<Scene> list = AccountManager.getInstance().getCurSceneList();
        // Only the first scene with this id is removed. An unknown id leaves the list unchanged,
        // but the list is still stored back.
        for (int i = 0;i < list.size(); i++) {
            if(list.get(i).getId().equals(sceneId)) {
                list.remove(i);
                break;
            }
        }
        AccountManager.getInstance().setCurSceneList(list);
    }
}
