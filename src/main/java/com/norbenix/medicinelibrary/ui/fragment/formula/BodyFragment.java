/*
 * Configures the shared formula screen with three types (adult male, adult female, child), inputs
 * weight (kg) and height (cm), and a result in m^2.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

public class BodyFragment extends BaseFormulaFragment {
    @Override
    public void initView() {
        setType(new String[]{ "成年男", "成年女", "儿童" });
    }

    @Override
    public void setResult() {
        setResultLabel("体表面积（BSA）", "m^2");
    }

    @Override
    public void setCount() {
        setCountView(
                new String[]{ "体重", "身高" },
                new String[]{ "kg", "cm" }
        );
    }
}
