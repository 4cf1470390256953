/*
 * Supplies a two-page fragment pager, with MedicalCalFragment on page 0 and MedicalChinicFragment
 * on page 1, each created when the pager asks for it.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norbenix.medicinelibrary.ui.fragment.MedicalCalFragment;
import com.norbenix.medicinelibrary.ui.fragment.MedicalChinicFragment;

public class MedicineClassAdapter extends FragmentPagerAdapter {


    public MedicineClassAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new MedicalCalFragment();
        } else if (position == 1) {
            return new MedicalChinicFragment();
        } else {
            // getCount limits positions to 0 and 1, so the pager does not reach this branch.
            return null;
        }
    }

    @Override
    public int getCount() {
        return  2;
    }


}
