package com.norbenix.medicinelibrary.ui;

import android.content.Intent;
import android.view.View;

import com.norbenix.medicinelibrary.ui.activity.MainActivity;

/**
 * 侧滑菜单：给各项设置点击，并打开对应的界面
 */
public class InitNavigationView {
    private static final int[] ITEMS = {};
    private final MainActivity mActivity;

    public InitNavigationView(MainActivity activity, View.OnClickListener listener) {
        mActivity = activity;
        for (int id : ITEMS) {
            activity.findViewById(id).setOnClickListener(listener);
        }
    }

    public void setOnClickListener(View clicked) {
        Class<?> target = null;
        switch (clicked.getId()) {
            default:
                break;
        }
        if (target != null) {
            mActivity.startActivity(new Intent(mActivity, target));
        }
    }
}
