/*
 * Plain holder for one recommended item; type is kept as a String rather than an int, so no
 * numeric range is enforced here.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 为你推荐的一条知识：名称、id 与类型（1-7，见 RecommendKnowAdapter）
 */
public class Knowledge {
    private String name;
    private String id;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
