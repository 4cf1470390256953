/*
 * Pull-to-refresh scroll view. It watches raw touches in dispatchTouchEvent and stretches the
 * head's layout height while the user drags down at the top. On release it restores the height and
 * fires onRefresh if the stretch reached minHeight. Until setHeadView is called, touches pass
 * straight through.
 */
package com.norbenix.medicinelibrary.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页滚动区：在顶部（头部完全展开）继续下拉时拉长头部，松手后头部恢复原高；
 * 拉长超过头部收起后的高度即刷新
 */
public class MyNestedScrollView extends NestedScrollView {
    private View mHeadView;
    private int mMaxHeight;
    private int mMinHeight;
    private float mStartY;
    private boolean mPulling;
    private OnRefreshListener mListener;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param head      下拉时拉长的头部
     * @param maxHeight 头部展开时的高度（px）
     * @param minHeight 头部收起后的高度（px），也是刷新所需的下拉距离
     */
    public void setHeadView(View head, int maxHeight, int minHeight) {
        mHeadView = head;
        mMaxHeight = maxHeight;
        mMinHeight = minHeight;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // getRawY is in screen coordinates, so the distance does not depend on where this
                // view is laid out while the head grows.
                mStartY = ev.getRawY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Halved to damp the pull, so a 300px drag stretches the head by 150px; returning
                // true keeps the scroll view from scrolling meanwhile.
                float pulled = (ev.getRawY() - mStartY) / 2;
                if (mHeadView != null && getScrollY() == 0 && mHeadView.getTop() >= 0 && pulled > 0) {
                    mPulling = true;
                    setHeadHeight(mMaxHeight + (int) pulled);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    int stretched = mHeadView.getLayoutParams().height - mMaxHeight;
                    setHeadHeight(mMaxHeight);
                    // Passed on as a cancel so the scroll view ends its own drag without treating
                    // the release as a fling or click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                    // With minHeight 120, a 150px stretch refreshes and a 100px one does not.
                    if (stretched >= mMinHeight && mListener != null) {
                        mListener.onRefresh();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setHeadHeight(int height) {
        ViewGroup.LayoutParams params = mHeadView.getLayoutParams();
        params.height = height;
        mHeadView.setLayoutParams(params);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
