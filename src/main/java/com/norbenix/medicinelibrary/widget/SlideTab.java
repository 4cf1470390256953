/*
 * Custom view that draws evenly spaced stops along a horizontal line, with their names above. A
 * tap or drag selects the stop under the finger, redraws and tells the listener. setSelectedIndex
 * changes the selection without calling the listener.
 */
package com.norbenix.medicinelibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动选择条：一条横线上平均分布的几个档位（名称在上方），点击或拖动到某个档位即选中它
 */
public class SlideTab extends View {
    /**
     * Starts empty; onDraw and onTouchEvent do nothing while it is empty.
     */
    private String[] mTabNames = new String[0];
    private int mSelectedIndex;
    private OnTabChangeListener mListener;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTabChangeListener {
        void update(int index);
    }

    public SlideTab(Context context) {
        this(context, null);
    }

    public SlideTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.parseColor("#cccccc"));
        mLinePaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDotPaint.setColor(Color.parseColor("#009999"));
    }

    public void setTabNames(String[] names) {
        mTabNames = names;
        invalidate();
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        invalidate();
    }

    public void setListener(OnTabChangeListener listener) {
        mListener = listener;
    }

    private float tabX(int index) {
        float step = (float) getWidth() / mTabNames.length;
        // Centre of each equal slot: width 300 with 3 names gives 50, 150 and 250.
        return step * index + step / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a 64dp height within the parent's limits.
        int height = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mTabNames.length;
        if (count == 0) {
            return;
        }
        // Name baselines sit at one third of the height and the line at two thirds; the line runs
        // only between the first and last centres.
        float lineY = getHeight() * 2 / 3f;
        canvas.drawLine(tabX(0), lineY, tabX(count - 1), lineY, mLinePaint);
        float radius = getHeight() / 10f;
        for (int i = 0; i < count; i++) {
            canvas.drawText(mTabNames[i], tabX(i), getHeight() / 3f, mTextPaint);
            // The selected stop is a large accent dot, a tenth of the height in radius; the others
            // are a third of that, in the line colour.
            canvas.drawCircle(tabX(i), lineY, i == mSelectedIndex ? radius : radius / 3, i == mSelectedIndex ? mDotPaint : mLinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTabNames.length == 0 || getWidth() == 0) {
            // Returning false lets the parent handle touches when there is nothing to select.
            return false;
        }
        // With width 300 and 3 names, x 220 maps to 660 / 300 = 2; drags past either edge clamp to
        // the first or last stop.
        int index = (int) (event.getX() * mTabNames.length / getWidth());
        index = Math.max(0, Math.min(mTabNames.length - 1, index));
        // The listener fires only when the stop changes, not on every move.
        if (index != mSelectedIndex) {
            setSelectedIndex(index);
            if (mListener != null) {
                mListener.update(index);
            }
        }
        return true;
    }
}
