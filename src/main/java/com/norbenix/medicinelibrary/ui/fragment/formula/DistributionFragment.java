/*
 * Configures the shared formula screen for apparent volume of distribution from drug amount (mg)
 * and plasma concentration (mg/L), with the result in L.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

public class DistributionFragment extends BaseFormulaFragment {
    @Override
    public void initView() {

    }

    @Override
    public void setResult() {
        setResultLabel("表观分布容积", "L");
    }

    @Override
    public void setCount() {
        setCountView(
                new String[]{ "某一时刻的药量", "血浆浓度" },
                new String[]{ "mg", "mg/L" }
        );
    }
}
