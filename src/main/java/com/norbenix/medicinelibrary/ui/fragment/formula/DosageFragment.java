/*
 * Configures the shared formula screen for a child dose with two types, inputs adult dose (g) and
 * child weight (kg), and an adult-weight spinner offering 50.0 or 60.0. The spinner value is
 * appended to the parameters because it is positive.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

import android.widget.RadioGroup;

import com.norbenix.medicinelibrary.R;

import java.util.Arrays;
import java.util.List;

public class DosageFragment extends BaseFormulaFragment {
    @Override
    public void initView() {
        setType(new String[]{ "按体重", "按体表面积" });
        List<Double> contentList = Arrays.asList(
                new Double[]{ 50.0, 60.0 }
        );
        setSpinner("成人体重", contentList);
    }

    @Override
    public void setResult() {
        setResultLabel("小儿剂量", "g");
    }

    @Override
    public void setCount() {
        setCountView(
                new String[]{ "成人用量", "小儿体重" },
                new String[]{ "g", "kg" }
        );
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Spinner visibility is switched before super clears the inputs. Hiding it leaves
        // mSpinnerContent set, so the chosen value still reaches FormulaUtil for either type.
        switch (i) {
            case R.id.check_button1:
                showSpinner(true);
                break;
            case R.id.check_button2:
                showSpinner(false);
                break;
        }
        super.onCheckedChanged(radioGroup, i);
    }
}
