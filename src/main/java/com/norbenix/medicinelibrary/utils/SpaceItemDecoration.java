/*
 * Gives each RecyclerView item a fixed bottom gap in pixels.
 */
package com.norbenix.medicinelibrary.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间留出固定间距（像素），加在每项下方
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets the gap too, since every position is treated the same.
        outRect.bottom = mSpace;
    }
}
