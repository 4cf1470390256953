/*
 * Draws a 30dp group header above the first item of each run of equal baseIndexTag values.
 * getItemOffsets and onDraw both call isGroupStart on the layout position, so the space reserved
 * and the header painted match. The list is held by reference and read on every layout and draw,
 * so it must be in the adapter's order and be changed together with the adapter.
 */
package com.norbenix.medicinelibrary.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.bean.BaseIndexPinyinBean;
import com.norbenix.medicinelibrary.utils.DisplayUtil;

import java.util.List;

/**
 * 在每个字母分组的第一项上方画出分组标题（该组的索引字母 baseIndexTag）
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    private final List<? extends BaseIndexPinyinBean> mDatas;
    private final Paint mBackgroundPaint;
    private final Paint mTextPaint;
    private final int mTitleHeight;
    private final int mTextLeft;

    public TitleItemDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        mTitleHeight = DisplayUtil.dip2px(context, 30);
        mTextLeft = DisplayUtil.dip2px(context, 16);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.index_title_bg));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.text_gray));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (isGroupStart(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (!isGroupStart(position)) {
                continue;
            }
            // The header fills the reserved space directly above the child: bottom is the child's
            // top minus its top margin, and top is mTitleHeight higher.
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - mTitleHeight;
            c.drawRect(left, top, right, bottom, mBackgroundPaint);
            // Centres the text vertically. Ascent is negative and descent positive, so subtracting
            // their mean from the rectangle's middle centres the glyphs. Example: height 90,
            // ascent -30 and descent 8 give a baseline of top + 45 + 11 = top + 56.
            float baseline = top + mTitleHeight / 2f - (metrics.ascent + metrics.descent) / 2;
            c.drawText(tagAt(position), left + mTextLeft, baseline, mTextPaint);
        }
    }

    private boolean isGroupStart(int position) {
        // Positions outside the list, such as RecyclerView.NO_POSITION (-1), get no header.
        if (position < 0 || position >= mDatas.size()) {
            return false;
        }
        // A group starts at position 0 or wherever the tag differs from the one before. Example:
        // tags A, A, B give headers at 0 and 2, and an unsorted A, B, A gives three headers.
        return position == 0 || !tagAt(position).equals(tagAt(position - 1));
    }

    private String tagAt(int position) {
        String tag = mDatas.get(position).getBaseIndexTag();
        // Null tags are treated as empty, so equals never runs on null and items without a tag
        // form their own group.
        return tag == null ? "" : tag;
    }
}
