/*
 * Swipe row built on ViewDragHelper. Both children can be dragged, but every move becomes a single
 * front offset, mFrontLeft, from which layoutContent places the front and puts the back directly
 * to its right. On release the row settles fully open or closed, computeScroll drives the
 * animation, and updateStatus turns position changes into open, close and start callbacks. The
 * back and front must be the first two children, read in onFinishInflate.
 */
package com.norbenix.medicinelibrary.widget.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑删除的列表行。第一个子 View 是藏在右侧的按钮区（如删除按钮），第二个子 View 是
 * 前景内容（FrontLayout）；向左滑动前景露出按钮区，向右滑动或点击前景收起。
 */
public class SwipeLayout extends FrameLayout {

    /**
     * SWIPING is any offset strictly between closed and open.
     */
    private enum Status {
        CLOSE, OPEN, SWIPING
    }

    private ViewDragHelper mDragHelper;
    private View mBackView;
    private View mFrontView;
    //按钮区宽度，即可滑动的距离
    private int mRange;
    //前景的左边位置：0 为收起，-mRange 为展开
    private int mFrontLeft;
    private Status mStatus = Status.CLOSE;
    //为 false 时本次收起不回调监听
    private boolean mNotify = true;
    private SwipeListener mSwipeListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    /**
     * 收起
     *
     * @param isSmooth 是否平滑滚动
     * @param isNotify 是否回调监听
     */
    public void close(boolean isSmooth, boolean isNotify) {
        // Stays in force until the next capture resets it, so a silent smooth close stays silent
        // for its whole animation.
        mNotify = isNotify;
        if (isSmooth) {
            // A smooth close animates the front back to 0 through computeScroll; the instant one
            // relayouts and updates the status at once.
            if (mDragHelper.smoothSlideViewTo(mFrontView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mFrontLeft = 0;
            layoutContent();
            updateStatus();
        }
    }

    boolean isClosed() {
        return mStatus == Status.CLOSE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackView = getChildAt(0);
        mFrontView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mRange = mBackView.getMeasuredWidth();
        // Clamps the offset if the back view's width changed, keeping it within -mRange to 0.
        mFrontLeft = Math.max(-mRange, Math.min(0, mFrontLeft));
        // Replaces the positions that super.onLayout gave the children.
        layoutContent();
    }

    private void layoutContent() {
        int width = getWidth();
        int height = getHeight();
        mFrontView.layout(mFrontLeft, 0, mFrontLeft + width, height);
        // Width 1000, range 200 and offset -200: the front spans -200 to 800 and the back 800 to
        // 1000.
        mBackView.layout(mFrontLeft + width, 0, mFrontLeft + width + mRange, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always consumes, so the drag helper sees the whole gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void updateStatus() {
        Status last = mStatus;
        if (mFrontLeft == 0) {
            mStatus = Status.CLOSE;
        } else if (mFrontLeft == -mRange) {
            mStatus = Status.OPEN;
        } else {
            mStatus = Status.SWIPING;
        }
        // Callbacks fire only on a status change, with a listener set and notifying enabled.
        if (last == mStatus || mSwipeListener == null || !mNotify) {
            return;
        }
        if (mStatus == Status.CLOSE) {
            mSwipeListener.onClose(this);
        } else if (mStatus == Status.OPEN) {
            mSwipeListener.onOpen(this);
        } else if (last == Status.CLOSE) {
            mSwipeListener.onStartOpen(this);
        } else {
            mSwipeListener.onStartClose(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mFrontView || child == mBackView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // A user drag always notifies, even right after a silent close.
            mNotify = true;
            //横向拖动时不让 ListView 拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == mFrontView) {
                // The front's left stays within -mRange to 0; the back's left stays within width -
                // mRange to width, the same range shifted by the row width.
                return Math.max(-mRange, Math.min(0, left));
            }
            int width = getWidth();
            return Math.max(width - mRange, Math.min(width, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == mBackView) {
                // Dragging the back converts its left to the front offset: width 1000 and a back
                // left of 850 give -150, so both views move together.
                mFrontLeft = left - getWidth();
            } else {
                mFrontLeft = left;
            }
            layoutContent();
            updateStatus();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open;
            if (xvel < 0) {
                open = true;
            } else if (xvel > 0) {
                open = false;
            } else {
                // The fling direction decides; with no velocity the row opens past halfway, so
                // range 200 with offset -120 opens and -80 closes.
                open = mFrontLeft < -mRange / 2;
            }
            if (mDragHelper.settleCapturedViewAt(releasedChild == mFrontView
                    ? (open ? -mRange : 0) : getWidth() - (open ? mRange : 0), 0)) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    }

    public interface SwipeListener {
        void onClose(SwipeLayout swipeLayout);

        void onOpen(SwipeLayout swipeLayout);

        void onStartClose(SwipeLayout swipeLayout);

        void onStartOpen(SwipeLayout swipeLayout);
    }
}
