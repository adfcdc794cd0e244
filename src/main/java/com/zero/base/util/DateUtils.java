package com.zero.base.util;

import java.util.TimeZone;

/**
 * The phone's time zone, as sent with a new account or a newly bound device.
 */
public class DateUtils {

    /** The offset of the current time zone from UTC now, in minutes (UTC+8 gives 480). */
    public static int getTimeZoneOffset() {
        // Includes daylight saving in force now. A half-hour zone such as UTC+5:30 gives 330.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /** The id of the current time zone, e.g. "Asia/Shanghai". */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
