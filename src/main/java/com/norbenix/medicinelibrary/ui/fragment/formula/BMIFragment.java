/*
 * Configures the shared formula screen for BMI with a resource description, a unitless result
 * label, and inputs weight (kg) then height (m).
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

import com.norbenix.medicinelibrary.R;

public class BMIFragment extends BaseFormulaFragment {
    @Override
    public void initView() {
        setDescView(getString(R.string.imb_desc));
    }

    @Override
    public void setResult() {
        setResultLabel("BMI指数", "");
    }

    @Override
    public void setCount() {
        setCountView(new String[]{"体重", "身高"}, new String[]{"kg", "m"});
    }
}
