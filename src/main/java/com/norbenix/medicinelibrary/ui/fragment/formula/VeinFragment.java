/*
 * Configures an IV drip rate screen that gives drops per minute from total ml, drops per ml and
 * expected minutes.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

public class VeinFragment extends BaseFormulaFragment{
    @Override
    public void initView() {

    }

    @Override
    public void setResult() {
        setResultLabel("静脉补液滴速", "滴/min");
    }

    @Override
    public void setCount() {
        setCountView(new String[]{"输液总量","每毫升滴数","预计时间"},new String[]{"ml","滴","min"});
    }
}
