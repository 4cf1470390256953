/*
 * Configures a corrected calcium screen; the result and all three inputs (serum calcium, normal
 * albumin, patient albumin) use μmol/L.
 */
package com.norbenix.medicinelibrary.ui.fragment.formula;

public class ProteinFragment extends BaseFormulaFragment{
    @Override
    public void initView() {

    }

    @Override
    public void setResult() {
        setResultLabel("矫正钙", "μmol/L");
    }

    @Override
    public void setCount() {
        setCountView(new String[]{"血清钙含量","正常白蛋白含量","患者白蛋白含量"},new String[]{"μmol/L","μmol/L","μmol/L"});
    }
}
