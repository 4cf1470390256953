/*
 * Mutable record of a recently used formula: a numeric id, a display name and a time kept as text.
 * It has no logic beyond its getters and setters.
 */
package com.norbenix.medicinelibrary.bean;

/**
 * 最近使用的计算公式
 */
public class FormulaBean {
    private int id;
    private String name;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
