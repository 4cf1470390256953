/*
 * Configures the shared formula screen for resting energy expenditure with male and female types,
 * inputs weight (kg), height (cm) and age, and a result in kcal per day.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

import android.widget.RadioGroup;

public class EnergyFragment extends BaseFormulaFragment implements
        RadioGroup.OnCheckedChangeListener {
    @Override
    public void initView() {
        setType(new String[]{ "男性", "女性" });
    }

    @Override
    public void setResult() {
        setResultLabel("静息能量消耗（REE）", "Kcal/d");
    }

    @Override
    public void setCount() {
        setCountView(
                new String[]{ "体重", "身高", "年龄" },
                new String[]{ "kg", "cm", "岁" }
        );
    }
}
