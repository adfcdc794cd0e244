/*
 * Stores string settings in one private SharedPreferences file that every method opens by the same
 * name, so a value saved under a key is read back under that key.
 */
package com.zero.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and reads the app's string settings, which outlive the process.
 */
public class PreferenceUtil {
    private static final String PREFERENCE_NAME = "zero_preference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveValue(Context context, String key, String value) {
        // apply() writes to disk in the background and returns at once; a read right after it
        // already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }
}
