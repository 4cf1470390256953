/*
 * Stores string settings in one private preferences file named "setting".
 */
package com.norbenix.medicinelibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置（SharedPreferences）
 */
public class StorageUtil {
    private static final String SETTING = "setting";

    public static String getSetting(Context context, String key) {
        // A missing key reads as an empty string.
        return prefs(context).getString(key, "");
    }

    public static void saveSetting(Context context, String key, String value) {
        // apply writes to disk in the background; the new value is readable at once.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    }
}
