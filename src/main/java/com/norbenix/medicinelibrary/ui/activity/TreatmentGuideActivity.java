/*
 * Shows a two-page ViewPager filled by ProfessionPointerAdapter and keeps it in step with a
 * two-button RadioGroup. Checking rb_xy or rb_zy moves the pager to page 0 or 1, and selecting a
 * page checks the matching button, so each listener sets the other widget.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.ProfessionPointerAdapter;
import com.norbenix.medicinelibrary.ui.BaseActivity;

/**
 * 疾病诊疗指南
 *
 */

public class TreatmentGuideActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    @Bind(R.id.rg_medicine_type)
    RadioGroup rbParent;
    @Bind(R.id.vp_medical)
    ViewPager vpContent;
    @Bind(R.id.rb_xy)
    RadioButton rbXy;
    @Bind(R.id.rb_zy)
    RadioButton rbZy;
    private ProfessionPointerAdapter professionPointerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_guide);
        hideActionBar();
        // Binding must follow setContentView, since the bound views are looked up in the layout
        // just set; the four @Bind fields are null before this.
        ButterKnife.bind(this);
        professionPointerAdapter = new ProfessionPointerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(professionPointerAdapter);
        rbParent.setOnCheckedChangeListener(this);
        // Both listeners are this activity, so a page swipe checks a button, whose change then
        // asks the pager for the page it already shows.
        vpContent.setOnPageChangeListener(this);
    }

    // 返回上一级页面
    public void toBack(View v) {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the pager where it is.
        if (checkedId==R.id.rb_xy){
            vpContent.setCurrentItem(0);
        }else if (checkedId==R.id.rb_zy) {
            vpContent.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            rbXy.setChecked(true);
        } else {
            rbZy.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
