/*
 * Keeps a process-wide list of activities so that popAllActivity can finish them all at once.
 */
package com.norbenix.medicinelibrary.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的界面（BaseActivity 创建时加入、销毁时移除），退出登录时一起关闭
 */
public class ActivityControl {
    private static final ActivityControl INSTANCE = new ActivityControl();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityControl getInstance() {
        return INSTANCE;
    }

    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void popAllActivity() {
        // Iterates over a copy because finishing an activity can lead to popActivity removing it
        // from the list during the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
