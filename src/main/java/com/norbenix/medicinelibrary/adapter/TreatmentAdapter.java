/*
 * Pages one TreatmentFragment per title, with the page count and page titles taken from the title
 * list. It records the fragment the pager makes primary so callers can reach the visible page
 * through getCurrentFragment.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norbenix.medicinelibrary.ui.fragment.TreatmentFragment;

import java.util.List;

public class TreatmentAdapter extends FragmentPagerAdapter {
    private Fragment mCurrentFragment;
    private List<String> mTitle;

    public TreatmentAdapter(FragmentManager fm, List<String> title) {
        super(fm);
        mTitle = title;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each page is made once per manager.
        return TreatmentFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return mTitle.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only returns TreatmentFragment instances; the field stays
        // null until the pager first picks a primary item.
        mCurrentFragment = (TreatmentFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitle.get(position);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
