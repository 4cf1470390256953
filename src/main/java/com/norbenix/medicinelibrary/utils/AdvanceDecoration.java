/*
 * Adds nothing to DividerItemDecoration; it only passes the context and orientation to that
 * constructor.
 */
package com.norbenix.medicinelibrary.utils;

import android.content.Context;

import com.norbenix.medicinelibrary.decoration.DividerItemDecoration;

/**
 * 列表分割线（1px），与 decoration.DividerItemDecoration 相同
 */
public class AdvanceDecoration extends DividerItemDecoration {

    public AdvanceDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
