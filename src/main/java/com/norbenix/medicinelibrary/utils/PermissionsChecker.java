/*
 * Stores the application context of whatever context it is given.
 */
package com.norbenix.medicinelibrary.utils;

import android.content.Context;

/**
 * 权限检查器（持有上下文；检查本身由调用界面的 checkPermission 完成）
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        mContext = context.getApplicationContext();
    }
}
