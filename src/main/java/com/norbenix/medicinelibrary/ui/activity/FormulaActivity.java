/*
 * Shows the formula menu and routes each tapped entry. The history entry opens the recent-formula
 * list, and every other entry opens the formula detail screen keyed by the tapped view's id.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.BaseActivity;

/**
 * 计算公式界面
 */
public class FormulaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula);
        setTitles(getString(R.string.formula));
        // Binding must come after setContentView, because the click handlers are attached to views
        // of that layout.
        ButterKnife.bind(this);
    }

    private void toRecent() {
        Intent intent = new Intent(FormulaActivity.this, RecentFormulaActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.record_history, R.id.bmi, R.id.energy,R.id.body,R.id.dosage,R.id.blood
            ,R.id.half,R.id.distribution,R.id.inst,R.id.glomerulus
            ,R.id.muscle,R.id.potassium,R.id.glucose,R.id.protein,R.id.rrf,R.id.vein})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_history:
                toRecent();
                break;
            default:
                Intent intent = new Intent(FormulaActivity.this,FormulaDetailActivity.class);
                // The raw view id is the only key passed on; the detail screen derives both its
                // title and its fragment from it.
                intent.putExtra("id", view.getId());
                startActivity(intent);
                break;
        }
    }
}
