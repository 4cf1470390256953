/*
 * Scroll view that re-expands a collapsed AppBarLayout header when the user flings back toward the
 * top while still within the header's height. Until setHeadView is called, flings behave normally.
 */
package com.norbenix.medicinelibrary.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 个人主页的滚动视图：向下快速滑回顶部区域时，把折叠的头部（AppBarLayout）重新展开
 */
public class DetailMyNestedScrollView extends NestedScrollView {
    private AppBarLayout mHeadView;
    private int mHeadHeight;

    public DetailMyNestedScrollView(Context context) {
        super(context);
    }

    public DetailMyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailMyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param headView   可折叠的头部
     * @param headHeight 头部的高度（像素），滑动位置在这个范围内时向下快滑会展开头部
     */
    public void setHeadView(AppBarLayout headView, int headHeight) {
        mHeadView = headView;
        mHeadHeight = headHeight;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // Negative velocity means a fling toward the top: with headHeight 600 and scrollY 250, a
        // -3000 fling expands the header with animation, while at scrollY 800 nothing extra
        // happens.
        if (mHeadView != null && velocityY < 0 && getScrollY() < mHeadHeight) {
            mHeadView.setExpanded(true, true);
        }
    }
}
