package com.zero.smart.android.zxing.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen when nothing has been scanned for five minutes, so the camera is not
 * left running.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FinishListener mFinishListener;

    public InactivityTimer(Activity activity) {
        mFinishListener = new FinishListener(activity);
        onActivity();
    }

    /**
     * Something was scanned: the five minutes start again.
     */
    public void onActivity() {
        // Removing first keeps at most one pending finish.
        mHandler.removeCallbacks(mFinishListener);
        mHandler.postDelayed(mFinishListener, INACTIVITY_DELAY_MS);
    }

    /**
     * Call it when the screen goes away; otherwise the finish still runs once the delay is up.
     */
    public void shutdown() {
        mHandler.removeCallbacks(mFinishListener);
    }
}
