/*
 * Requires implementers to supply a String through a single getTarget method.
 */
package com.norbenix.medicinelibrary.bean;

public interface IIndexTargetInterface {

    /**
     * 返回索引的文字
     */
    String getTarget();

}
