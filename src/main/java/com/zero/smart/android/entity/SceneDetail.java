/*
 * Bundles one Scene with the devices it commands and the timers that run it. SceneDevice holds one
 * device's command (cmdType, cmdData) and links to its scene by sceneId. SceneTimer holds an hour
 * and minute, seven day fields and an execution status. All three return empty keys.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

import java.util.List;

public class SceneDetail extends BaseEntity //场景详情实体
{
    public Scene scene;
    public List<SceneDevice> sceneDeviceList;
    public List<SceneTimer> sceneTimerList;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }

    /**
     * Static nested classes, so their instances can be built without an enclosing SceneDetail.
     */
    public static class SceneDevice extends BaseEntity//场景设备
    {
        public String id;
        public String memberId;
        public String familyId;
        public String sceneId;
        public String deviceMac;
        public String deviceType;
        public String ver;
        public String cmdData;
        public String cmdType;

        @Override
        public String[] uniqueKey() {
            return new String[0];
        }
    }

    public static class SceneTimer extends BaseEntity//场景定时器
    {
        public String id;
        public String memberId;
        public String familyId;
        public String sceneId;
        public int hour;
        public int minute;
        public int day1;
        public int day2;
        public int day3;
        public int day4;
        public int day5;
        public int day6;
        public int day7;
        public int excuteStatus;

        @Override
        public String[] uniqueKey() {
            return new String[0];
        }
    }
}
