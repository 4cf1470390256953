/*
 * OkHttp interceptor that checks connectivity before each request and aborts it with
 * NoConnectivityException when offline, which BaseCallBack turns into the offline message.
 */
package com.norbenix.medicinelibrary.network;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 无网络时不发请求，抛出 NoConnectivityException
 */
public class ConnectivityInterceptor implements Interceptor {
    private final Context mContext;

    public ConnectivityInterceptor(Context context) {
        // Keeping the application context means the interceptor never holds on to an Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!NetworkUtil.isOnline(mContext)) {
            throw new NoConnectivityException();
        }
        return chain.proceed(chain.request());
    }
}
