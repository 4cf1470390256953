/*
 * Fills TypeMedicineDetailActivity's seven bound views by id from source and clears them in
 * unbind. Every lookup is required, so a layout lacking any of these ids makes bind fail naming
 * the field, and castView fails the same way when the view is not of the field's type.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbenix.medicinelibrary.R;

public class TypeMedicineDetailActivity$$ViewBinder<T extends TypeMedicineDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.type_medicine_name, "field 'mNameView'");
    target.mNameView = finder.castView(view, R.id.type_medicine_name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.use_label, "field 'mLabelView'");
    target.mLabelView = finder.castView(view, R.id.use_label, "field 'mLabelView'");
    view = finder.findRequiredView(source, R.id.type_use_content, "field 'mUseView'");
    target.mUseView = finder.castView(view, R.id.type_use_content, "field 'mUseView'");
    view = finder.findRequiredView(source, R.id.pregnancy_layout, "field 'mLayoutView'");
    target.mLayoutView = finder.castView(view, R.id.pregnancy_layout, "field 'mLayoutView'");
    view = finder.findRequiredView(source, R.id.pregnancy_line, "field 'mLineView'");
    // mLineView is declared as a plain View, so the found view is assigned without a cast.
    target.mLineView = view;
    view = finder.findRequiredView(source, R.id.pregnancy_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.pregnancy_list, "field 'mListView'");
    view =finder.findRequiredView(source,R.id.use_label_num,"field 'mNumberLabelView'");
    target.mNumberLabelView=finder.castView(view,R.id.use_label_num,"field 'mNumberLabelView'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here, so a field added to bind needs a matching line in
    // unbind.
    target.mNameView = null;
    target.mLabelView = null;
    target.mUseView = null;
    target.mLayoutView = null;
    target.mLineView = null;
    target.mListView = null;
    target.mNumberLabelView=null;
  }
}
