/*
 * Foreground of a SwipeLayout row. While its parent is open or mid-swipe, it takes every touch
 * from its children and closes the row on release. Otherwise, including when the parent is not a
 * SwipeLayout, it behaves as a plain RelativeLayout.
 */
package com.norbenix.medicinelibrary.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * SwipeLayout 的前景内容。所在的 SwipeLayout 已展开时，点击前景只把它收起，
 * 不把点击交给其中的 View。
 */
public class FrontLayout extends RelativeLayout {

    public FrontLayout(Context context) {
        super(context);
    }

    public FrontLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrontLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not closed includes mid-swipe, so children get no touches until the row is fully closed.
        SwipeLayout swipeLayout = getSwipeLayout();
        if (swipeLayout != null && !swipeLayout.isClosed()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SwipeLayout swipeLayout = getSwipeLayout();
        if (swipeLayout != null && !swipeLayout.isClosed()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Animated close that notifies the listener; down and move events are consumed
                // with no action.
                swipeLayout.close(true, true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private SwipeLayout getSwipeLayout() {
        return getParent() instanceof SwipeLayout ? (SwipeLayout) getParent() : null;
    }
}
