/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small working sliding drawer.
 * attachToActivity moves the activity's content into this view and puts the menu behind it, in
 * the activity's window, so that findViewById finds the menu's views; showMenu slides the content
 * aside and tells the OnOpenedListener; a tap on the content slides it back.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mBehindOffset;
    private boolean mMenuShowing;
    private OnOpenedListener mOpenedListener;

    public interface OnOpenedListener {
        void onOpened();
    }

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(INVISIBLE);
        mAbove = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (mMenuShowing && ev.getAction() == MotionEvent.ACTION_DOWN) {
                    showContent();
                    return true;
                }
                return false;
            }
        };
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is ignored here, while the library uses it to pick the side the menu opens from.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    /**
     * No shadow is drawn in this stub, unlike the library.
     */
    public void setShadowWidthRes(int res) {
    }

    public void setBehindOffsetRes(int res) {
        mBehindOffset = getResources().getDimensionPixelSize(res);
    }

    public void setFadeDegree(float degree) {
    }

    /**
     * slideStyle is ignored: the content view is always the part that moves.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        mAbove.setBackgroundColor(0xFFFFFFFF);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        mBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, mBehind, true);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    /**
     * Opens at once, with no slide animation, unlike the library.
     */
    public void showMenu() {
        mBehind.setPadding(0, 0, mBehindOffset, 0);
        mBehind.setVisibility(VISIBLE);
        mAbove.setTranslationX(Math.max(getWidth() - mBehindOffset, 0));
        mMenuShowing = true;
        if (mOpenedListener != null) {
            mOpenedListener.onOpened();
        }
    }

    private void showContent() {
        mAbove.setTranslationX(0);
        mBehind.setVisibility(INVISIBLE);
        mMenuShowing = false;
    }

}
