/*
 * Configures the shared formula screen with inputs time (h), elimination rate constant (h^-1) and
 * instantaneous concentration (mg/L), and a result in mg/L.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

public class BloodFragment extends BaseFormulaFragment {
    @Override
    public void initView() {

    }

    @Override
    public void setResult() {
        setResultLabel("该时刻的血药浓度", "mg/L");
    }

    @Override
    public void setCount() {
        setCountView(
                new String[]{ "时刻", "消除速率常数", "瞬时血药浓度" },
                new String[]{ "h", "h^-1", "mg/L" }
        );
    }
}
