/*
 * Adds one String field to the tag inherited from BaseIndexTagBean, and leaves getTarget from
 * IIndexTargetInterface for concrete subclasses to supply.
 */
package com.norbenix.medicinelibrary.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexTagBean implements IIndexTargetInterface{

    /**
     * 汉字转换成拼音
     */
    private String baseIndexPinyin;


    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }
}
