/*
 * Application subclass that stores the application context in a static field and initialises
 * ConstantValue paths and HttpUtil once at process start. getContext returns null until onCreate
 * has run.
 */
package com.norbenix.medicinelibrary.ui;

import android.app.Application;
import android.content.Context;

import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.utils.ConstantValue;

public class MyApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        ConstantValue.initPath(this);
        HttpUtil.init(this);
    }

    public static Context getContext() {
        return mContext;
    }
}
