/*
 * Shows a formula's explanation: the "content" extra goes in the main text view, and the "name"
 * extra goes in the reference view. The formula detail screen fills "name" with the formula's
 * references.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.BaseActivity;

/**
 * 描述
 */
public class FormulaDescActivity extends BaseActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula_desc);
        setTitles("计算说明");
        TextView mContentView = (TextView) findViewById(R.id.formula_content);
        TextView mReferenceView = (TextView) findViewById(R.id.reference_view);

        String content = getIntent().getStringExtra("content");
        mContentView.setText(content);
        String name = getIntent().getStringExtra("name");
        mReferenceView.setText(name);
    }
}
