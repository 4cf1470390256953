/*
 * Two static helpers for network code: one wraps a string as a text/plain request body for
 * multipart parts, the other asks ConnectivityManager whether the active network is connected.
 * WARNING_OFF_LINE holds a fixed message string.
 */
package com.norbenix.medicinelibrary.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetworkUtil {
    public static final String WARNING_OFF_LINE = "请检查网络！";

    /**
     * 将string转为RequestBody
     */
    public static RequestBody toRequestBody(String str) {
        // The media type carries no charset, so OkHttp encodes the string as UTF-8 and appends
        // charset=utf-8 to the content type.
        return RequestBody.create(MediaType.parse("text/plain"), str);
    }

    /***
     * 判断是都有网络
     */
    public static boolean isOnline(Context context) {
        // Reading network state requires the ACCESS_NETWORK_STATE permission in the manifest.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode, hence the null check. isConnected stays false while a network is still
        // connecting.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
}
