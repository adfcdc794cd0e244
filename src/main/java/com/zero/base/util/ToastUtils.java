/*
 * Shows a Toast from a string resource or a plain string; the resource form without a duration
 * passes Toast.LENGTH_SHORT to the form that takes one.
 */
package com.zero.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
public class ToastUtils {

    public static void toast(Context context, int strRes) {
        toast(context, strRes, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, int strRes, int duration) {
        Toast.makeText(context, strRes, duration).show();
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
