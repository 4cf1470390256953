/*
 * Supplies the two pages of a ViewPager: a new ClinicalPathwayFragment for position 0 and a new
 * TreatmentGuideFragment for position 1. getCount returns 2, so the pager never requests any other
 * position.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norbenix.medicinelibrary.ui.fragment.ClinicalPathwayFragment;
import com.norbenix.medicinelibrary.ui.fragment.TreatmentGuideFragment;

public class ProfessionPointerAdapter extends FragmentPagerAdapter {

    public ProfessionPointerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ClinicalPathwayFragment();
        } else if (position == 1) {
            return new TreatmentGuideFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
