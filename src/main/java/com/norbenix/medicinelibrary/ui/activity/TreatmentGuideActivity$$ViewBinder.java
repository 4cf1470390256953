/*
 * Fills TreatmentGuideActivity's four bound fields with views found by id in source, and clears
 * them in unbind. Each lookup is required, so a missing id makes bind fail with that field's name
 * in the message, and castView fails likewise when the found view is not of the field's type.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.norbenix.medicinelibrary.R;

public class TreatmentGuideActivity$$ViewBinder<T extends TreatmentGuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_medicine_type, "field 'rbParent'");
    target.rbParent = finder.castView(view, R.id.rg_medicine_type, "field 'rbParent'");
    view = finder.findRequiredView(source, R.id.vp_medical, "field 'vpContent'");
    target.vpContent = finder.castView(view, R.id.vp_medical, "field 'vpContent'");
    view = finder.findRequiredView(source, R.id.rb_xy, "field 'rbXy'");
    target.rbXy = finder.castView(view, R.id.rb_xy, "field 'rbXy'");
    view = finder.findRequiredView(source, R.id.rb_zy ,"field 'rbZy'");
    target.rbZy=finder.castView(view,R.id.rb_zy,"field 'rbZy'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field drops the references to the views; onDestroy reaches this through
    // ButterKnife.unbind.
    target.rbParent = null;
    target.vpContent = null;
    target.rbXy = null;
    target.rbZy=null;
  }
}
