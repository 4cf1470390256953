/*
 * Pager whose page kind is fixed at construction: mType makes every position a NoteFragment or a
 * CollectFragment, and any other value makes it a ReadFragment. This constructor sets no titles,
 * so the page count stays 0 until the caller calls setTitles.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norbenix.medicinelibrary.ui.fragment.CollectFragment;
import com.norbenix.medicinelibrary.ui.fragment.NoteFragment;
import com.norbenix.medicinelibrary.ui.fragment.ReadFragment;
import com.norbenix.medicinelibrary.utils.ConstantValue;

/**
 * 我的笔记（101）、我的收藏（102）、浏览历史（103）的分类标签页
 */
public class PageFragmentAdapter extends TabFragmentAdapter<Fragment> {
    private int mType;

    public PageFragmentAdapter(FragmentManager fm, int type) {
        super(fm);
        mType = type;
    }

    @Override
    public Fragment getItem(int position) {
        switch (mType) {
            case ConstantValue.NOTE_TYPE:
                return NoteFragment.newInstance(position);
            case ConstantValue.COLLECT_TYPE:
                return CollectFragment.newInstance(position);
            default:
                return ReadFragment.newInstance(position);
        }
    }
}
