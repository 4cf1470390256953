/*
 * Configures a residual renal function screen with no result unit, from urine volume, urine urea,
 * period in minutes and mean urea nitrogen.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

public class RRFFragment extends BaseFormulaFragment{
    @Override
    public void initView() {

    }

    @Override
    public void setResult() {
        setResultLabel("残余肾功能（RRF）","");
    }

    @Override
    public void setCount() {
        setCountView(new String[]{"渗透期间尿量","尿液尿素浓度","渗透期间","平均尿素氮"},new String[]{"ml","mmol/L","min","mmol/L"});
    }
}
