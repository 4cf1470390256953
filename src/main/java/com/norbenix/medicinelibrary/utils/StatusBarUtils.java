/*
 * Colors the status bar from a color resource on Android 5.0 and later, where
 * Window.setStatusBarColor exists; older versions are skipped.
 */
package com.norbenix.medicinelibrary.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    public static void initStatusBar(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
