/*
 * Configures a creatinine clearance screen in mL/min, with male and female options and three
 * inputs: concentration, age and weight.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

public class MuscleFragment extends BaseFormulaFragment {
    @Override
    public void initView() {
        setType(new String[]{"男性", "女性"});
    }

    @Override
    public void setResult() {
        setResultLabel("肌酐清除率", "mL/min");
    }

    @Override
    public void setCount() {
        setCountView(new String[]{"肌酐浓度", "年龄", "体重"}, new String[]{"mg/dL", "岁", "kg"});
    }
}
