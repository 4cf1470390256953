/*
 * Screen that sets the medicine-level layout and titles itself with the spec_intro string; it has
 * no other behaviour of its own.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.BaseActivity;

public class MedicineLevelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_level);
        setTitles(getString(R.string.spec_intro));
    }

}
