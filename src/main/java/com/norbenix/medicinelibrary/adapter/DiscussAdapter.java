/*
 * Pager for the discussion area: the page count and tab labels come from the titles array, and
 * each position becomes a TopicFragment built from its index when FragmentPagerAdapter first needs
 * that page.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norbenix.medicinelibrary.ui.fragment.TopicFragment;

/**
 * 话题区：最新话题、最新回复
 */
public class DiscussAdapter extends TabFragmentAdapter<TopicFragment> {

    public DiscussAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        setTitles(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return TopicFragment.newInstance(position);
    }
}
