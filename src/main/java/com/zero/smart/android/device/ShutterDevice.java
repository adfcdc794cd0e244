/*
 * Extends Device with shutter status codes from 0 to 5. Closed is 0 and open is 1.
 */
package com.zero.smart.android.device;

import com.zero.smart.android.entity.Device;

/**
 * 窗帘设备类
 */

public class ShutterDevice extends Device {

    public static final int SHUTTER_STATUS_OPEN = 1;// 状态窗帘打开
    public static final int SHUTTER_STATUS_CLOSED = 0;// 状态窗帘关闭
    /**
     * Half open is 2, which is separate from the moving states 3, 4 and 5 that follow.
     */
    public static final int SHUTTER_STATUS_HALF_OPEN = 2;// 状态半开半闭
    public static final int SHUTTER_STATUS_OPENING = 3;// 状态窗帘正在打开
    public static final int SHUTTER_STATUS_CLOSING = 4;// 状态窗帘正在关闭
    public static final int SHUTTER_STATUS_RUNNING = 5;//状态正在运行



}
