/*
 * Mutable holder for two row shapes: a guideline entry with id, time and title, or a category with
 * a name and a count; the fields the other shape uses stay null.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 治疗指南：最新指南的一条，或指南分类的一项（分类名称与篇数）
 */
public class Treatment {
    private String id;
    private String time;
    private String title;
    /**
     * content, illness and medicine have setters only, so they can be stored but not read back
     * through this class.
     */
    private String content;
    private String illness;
    private String medicine;
    private String classifyName;
    /**
     * count is a String, so it is shown as given rather than summed.
     */
    private String count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIllness(String illness) {
        this.illness = illness;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
