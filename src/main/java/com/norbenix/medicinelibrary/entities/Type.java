/*
 * One search result entry that can also act as a group head: the three-argument constructor sets
 * word, type and className, setters fill the rest, and childList holds the other entries of the
 * same type under the head. It is Serializable with a fixed version id, so entries can be passed
 * whole.
 */
package com.norbenix.medicinelibrary.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的一项（按类型分组时，组头的childList放同类型的其余项）
 */
public class Type implements Serializable {
    private static final long serialVersionUID = 1L;
    private String word;
    private String type;
    private String className;
    private String name;
    private String commonName;
    private String id;
    private double similarRatio;
    private int count;
    private boolean showMore;
    /**
     * childList starts as an empty ArrayList and has no setter, so group members are added through
     * getChildList().
     */
    private List<Type> childList = new ArrayList<>();

    /**
     * The no-arg constructor leaves word, type and className null, and they have no setters.
     */
    public Type() {
    }

    public Type(String word, String type, String className) {
        this.word = word;
        this.type = type;
        this.className = className;
    }

    public String getWord() {
        return word;
    }

    public String getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getSimilarRatio() {
        return similarRatio;
    }

    public void setSimilarRatio(double similarRatio) {
        this.similarRatio = similarRatio;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public List<Type> getChildList() {
        return childList;
    }
}
