/*
 * Requests runtime permissions, asking only for those not yet granted.
 */
package com.norbenix.medicinelibrary.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermisstionUtil {

    /**
     * 请求尚未授予的权限，结果回到 onRequestPermissionsResult(requestCode)
     */
    public static void CheckSelfPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> lack = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                lack.add(permission);
            }
        }
        // When every permission is already granted, no request is made, so
        // onRequestPermissionsResult is not called for that requestCode.
        if (!lack.isEmpty()) {
            ActivityCompat.requestPermissions(activity, lack.toArray(new String[0]), requestCode);
        }
    }
}
