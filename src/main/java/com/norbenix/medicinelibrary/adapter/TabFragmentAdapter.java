/*
 * Base class for the tab pagers. mTitles gives both the page count and the page titles.
 * setPrimaryItem records the page the pager is showing, so a screen can reach it through
 * getCurrentFragment. Subclasses only supply getItem.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * 标签页的 Fragment 适配器：各页标题，以及当前显示的页面
 */
public abstract class TabFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {
    public F mCurrentFragment;
    /**
     * Starts as an empty array rather than null, so getCount returns 0 before setTitles is called.
     */
    private String[] mTitles = new String[0];

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles) {
        mTitles = titles;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast is unchecked, so a subclass must only create fragments of its declared type.
        mCurrentFragment = (F) object;
        super.setPrimaryItem(container, position, object);
    }
}
