/*
 * Configures the shared formula screen for glomerular filtration with male and female types,
 * inputs serum creatinine (mg/dl) and age, and a result per 1.73 m^2.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

public class GlomerulusFragment extends BaseFormulaFragment {
    @Override
    public void initView() {
        setType(new String[]{ "男性", "女性" });
    }

    @Override
    public void setResult() {
        setResultLabel("肾小球过滤",
                "ml/(min*1.73m^2)");
    }

    @Override
    public void setCount() {
        setCountView(
                new String[]{ "血肌酐", "年龄" },
                new String[]{ "mg/dl", "岁" }
        );
    }
}
