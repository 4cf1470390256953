/*
 * Configures the shared formula screen for half-life with zero-order and first-order types. The
 * first type asks for concentration and rate constant, the second for the rate constant alone.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

import android.widget.RadioGroup;

import com.norbenix.medicinelibrary.R;

public class HalfFragment extends BaseFormulaFragment {
    @Override
    public void initView() {
        setType(new String[]{ "零级", "一级" });
    }

    @Override
    public void setResult() {
        setResultLabel("半衰期", "h");
    }

    @Override
    public void setCount() {
        setSingle(false);
    }

    /**
     * The label arrays also set mCount, so with single true only the first input is read and rows
     * two to four are hidden.
     */
    private void setSingle(boolean single) {
        if (single) {
            setCountView(
                    new String[]{ "消除速率常数" },
                    new String[]{ "h^-1" }
            );
        } else {
            setCountView(
                    new String[]{ "血药浓度", "消除速率常数" },
                    new String[]{ "mg/L", "h^-1" }
            );
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // setSingle runs before super, so recoverView clears the new mCount fields; choosing the
        // second type gives mCount 1 and clears only the first field.
        switch (i) {
            case R.id.check_button1:
                setSingle(false);
                break;
            case R.id.check_button2:
                setSingle(true);
                break;
        }
        super.onCheckedChanged(radioGroup, i);
    }
}
