/*
 * Pager for the follow screen: the titles array sets the page count and tab labels, and each
 * position becomes a PartnerFragment built from its index when the pager first needs it.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norbenix.medicinelibrary.ui.fragment.PartnerFragment;

/**
 * 我的关注：推荐同行、我的关注
 */
public class PartnerAdapter extends TabFragmentAdapter<Fragment> {

    public PartnerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        setTitles(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return PartnerFragment.newInstance(position);
    }
}
