/*
 * Holds the three text parts of a formula description, each with a plain getter and setter and no
 * checks, so any of them may be null until set.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 计算公式说明：公式内容、参考文献、备注
 */
public class Formula {
    private String formulaContent;
    private String references;
    private String remarks;

    public String getFormulaContent() {
        return formulaContent;
    }

    public void setFormulaContent(String formulaContent) {
        this.formulaContent = formulaContent;
    }

    public String getReferences() {
        return references;
    }

    public void setReferences(String references) {
        this.references = references;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
