package com.zero.network.utils;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Receive rate of an app: each call gives the rate since the previous call (the first call only
 * sets the baseline and gives 0).
 */
public class NetSpeed {

    private long lastRxBytes;
    private long lastTime;

    /**
     * Use one instance per uid; the baseline is shared by every uid passed in.
     */
    public String getNetSpeed(int uid) {
        long rxBytes = TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getUidRxBytes(uid);
        long now = SystemClock.elapsedRealtime();
        // Example: 2,048,000 bytes in 2000 ms gives 1000 KB/s. Integer division drops fractions.
        long speed = lastTime == 0 || now == lastTime ? 0 : (rxBytes - lastRxBytes) * 1000 / (now - lastTime) / 1024;
        lastRxBytes = rxBytes;
        lastTime = now;
        return speed + " KB/s";
    }
}
