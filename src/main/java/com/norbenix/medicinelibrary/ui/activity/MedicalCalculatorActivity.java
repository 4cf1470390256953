/*
 * Hosts a tabbed pager of medical tool pages, with fragments supplied by MedicineClassAdapter and
 * tab titles taken from the medical_tabs string array.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MedicineClassAdapter;
import com.norbenix.medicinelibrary.ui.BaseActivity;

/**
 * 医药工具：第一页为本应用的工具（MedicalCalFragment），第二页为DL资料库（MedicalChinicFragment）
 */
public class MedicalCalculatorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_calculator);
        setTitles(getString(R.string.medical_tools));
        ViewPager pager = (ViewPager) findViewById(R.id.medical_pager);
        pager.setAdapter(new MedicineClassAdapter(getSupportFragmentManager()));
        TabLayout tabs = (TabLayout) findViewById(R.id.medical_tabs);
        // setupWithViewPager creates the tabs from the adapter's pages, so the titles from the
        // array are applied afterwards, by index, to override them.
        tabs.setupWithViewPager(pager);
        String[] titles = getResources().getStringArray(R.array.medical_tabs);
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).setText(titles[i]);
        }
    }
}
