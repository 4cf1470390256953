/*
 * Mutable holder for one medication case: id, time, title, content, two text fields for illness
 * and medicine, a count and a list of related entries. The list starts empty and has no setter, so
 * related diseases and medicines are added through getDiseaseMedicineList().
 */
package com.norbenix.medicinelibrary.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药案例，带相关的疾病和药品
 */
public class UseCase {
    private String id;
    private String time;
    private String title;
    private String content;
    private String illness;
    /**
     * illness and medicine have setters but no getters here.
     */
    private String medicine;
    private int count;
    private List<CaseBean> diseaseMedicineList = new ArrayList<>();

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

    public String getContent() {
        return content;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 案例相关的疾病和药品（疾病在前）
     */
    public List<CaseBean> getDiseaseMedicineList() {
        return diseaseMedicineList;
    }

    /**
     * 相关的疾病或药品，type为"2"时是疾病
     */
    public class CaseBean {
        private String name;
        private String id;
        private String type;

        /**
         * CaseBean is an inner class, not static, so it must be built from a UseCase instance,
         * e.g. useCase.new CaseBean(name, id, "2"), and it holds a hidden reference to that case.
         */
        public CaseBean(String name, String id, String type) {
            this.name = name;
            this.id = id;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }
}
