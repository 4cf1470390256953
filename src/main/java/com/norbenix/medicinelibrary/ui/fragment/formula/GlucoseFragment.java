/*
 * Configures the shared formula screen for corrected sodium from serum sodium and plasma glucose,
 * labelled in μmol/L, with no type choice.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

public class GlucoseFragment extends BaseFormulaFragment {
    @Override
    public void initView() {

    }

    @Override
    public void setResult() {
        setResultLabel("矫正钠", "μmol/L");
    }

    @Override
    public void setCount() {
        setCountView(
                new String[]{"血清钠含量", "血浆含糖量"},
                new String[]{"μmol/L", "μmol/L"}
        );
    }
}
