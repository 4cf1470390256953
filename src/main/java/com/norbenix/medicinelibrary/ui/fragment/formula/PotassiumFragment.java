/*
 * Configures a 10% potassium chloride volume screen in ml, from target and actual mmol/L values
 * and body weight; no type options are set.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

public class PotassiumFragment extends BaseFormulaFragment {
    @Override
    public void initView() {

    }

    @Override
    public void setResult() {
        setResultLabel("10%KCI溶液", "ml");
    }

    @Override
    public void setCount() {
        setCountView(new String[]{"期望值", "实际值","体重"}, new String[]{"mmol/L", "mmol/L", "kg"});
    }
}
