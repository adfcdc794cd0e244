package com.zero.base.util;

import android.content.Context;

/**
 * Converts sizes for the screen the app runs on.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds positive sizes to the nearest pixel. For example, 3dp at density 1.5
        // gives 4.5 + 0.5 and so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
