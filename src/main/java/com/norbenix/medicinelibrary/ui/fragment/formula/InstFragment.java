/*
 * Configures a formula screen whose result is an infusion rate in mg/min, with two selectable
 * formulas. The radio buttons choose which set of inputs is shown, and setCount starts on the
 * first formula.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

import android.widget.RadioGroup;

import com.norbenix.medicinelibrary.R;

public class InstFragment extends BaseFormulaFragment{
    @Override
    public void initView() {
        setType(new String[]{"公式一", "公式二"});
    }

    @Override
    public void setResult() {
        setResultLabel("滴注速度", "mg/min");
    }

    @Override
    public void setCount() {
        setFirst(true);
    }

    /**
     * Formula one takes three inputs, with volume in L. Formula two takes four: volume becomes
     * L/kg, and body weight in kg is added.
     */
    private void setFirst(boolean isFirst) {
        if (isFirst) {
            setCountView(new String[]{"稳态血药浓度", "表观分布容积", "消除速率常数"}, new String[]{"mg/L", "L", "h^-1"});
        } else {
            setCountView(new String[]{"稳态血药浓度", "分布容积常数", "体重", "消除速率常数"}, new String[]{"mg/L", "L/kg", "kg", "h^-1"});
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.check_button1:
                setFirst(true);
                break;
            case R.id.check_button2:
                setFirst(false);
                break;
            default:
                break;
        }
        // The input set is swapped before the base handler runs.
        super.onCheckedChanged(group, checkedId);
    }
}
