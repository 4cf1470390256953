/*
 * Stand-in for the JPush push SDK, which no registry serves. There is no push service here:
 * the device has no registration id.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }
}
