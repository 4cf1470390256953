/*
 * Row type for the lettered medicine lists. The displayed name is stored in city and also returned
 * by getTarget, which overrides the base-class method. The first letter goes into the base class's
 * index tag, which TitleItemDecoration compares to find where each group starts.
 */
package com.norbenix.medicinelibrary.entities;

import com.norbenix.medicinelibrary.bean.BaseIndexPinyinBean;

/**
 * 索引列表（IndexBar / TitleItemDecoration）的一行：药物名称及其首字母
 */
public class CityBean extends BaseIndexPinyinBean {
    //显示的名称（药物名）
    private String city;
    private String id;
    private String englishName;
    private String medicineName;
    private int type;

    /**
     * 服务器给出的首字母，作为分组索引；为空时由 IndexBar 按名称的拼音首字母补上
     */
    public void setFirstLetter(String firstLetter) {
        // Stored only in the base class's index tag. A new header is drawn wherever this value
        // changes between neighbouring rows.
        setBaseIndexTag(firstLetter);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getTarget() {
        return city;
    }
}
