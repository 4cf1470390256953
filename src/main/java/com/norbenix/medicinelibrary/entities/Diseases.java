/*
 * Plain mutable holder for one category node: an id, a name, a parent label, a permission flag and
 * a nested list of child nodes of the same type, so a whole category tree can be built from one
 * root.
 */
package com.norbenix.medicinelibrary.entities;

import java.util.List;

/**
 * 分类（疾病、药物分类、用药问答）：名称、上级分类（className 为 "名称,上级分类"）、权限与下级分类
 */
public class Diseases {
    private String id;
    private String name;
    private String className;
    private boolean permit;
    /**
     * Children use this same type, so nesting can go to any depth; the list stays null until
     * setDiseases is called.
     */
    private List<Diseases> diseases;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isPermit() {
        return permit;
    }

    public void setPermit(boolean permit) {
        this.permit = permit;
    }

    public List<Diseases> getDiseases() {
        return diseases;
    }

    public void setDiseases(List<Diseases> diseases) {
        this.diseases = diseases;
    }
}
