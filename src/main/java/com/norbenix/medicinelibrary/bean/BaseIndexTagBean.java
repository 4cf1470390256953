/*
 * Holds one String tag with a plain getter and setter; the tag stays null until it is set.
 */
package com.norbenix.medicinelibrary.bean;

public class BaseIndexTagBean {


    private String baseIndexTag;


    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }
}
