/*
 * Response for search suggestions: success flag, message and a list of suggestion rows. Each row
 * carries an id, a type String, matched words, several name forms (name, common name, medicine
 * name, class name), a similarity ratio and a permission flag; all but the ratio can also be set
 * after parsing.
 */
package com.norbenix.medicinelibrary.entities;

import java.util.List;

/**
 * 搜索智能提示（phmeddata/getSmartTips.action）
 */
public class SmartKey {
    private boolean success;
    private String msg;
    private List<ListBean> list;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        /**
         * type is a String, so compare it as text.
         */
        private String type;
        private String words;
        private String name;
        private String commonName;
        private String medicineName;
        /**
         * The field keeps the snake_case key in its name, so its accessors are getClassify_name
         * and setClassify_name.
         */
        private String classify_name;
        /**
         * Spelled as shown and exposed by a getter only; as a double it reads 0.0 until filled.
         */
        private double similartyRatio;
        private boolean permit;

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

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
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

        public void setMedicineName(String medicineName) {
            this.medicineName = medicineName;
        }

        public String getMedicineName() {
            return medicineName;
        }

        public String getClassify_name() {
            return classify_name;
        }

        public void setClassify_name(String classify_name) {
            this.classify_name = classify_name;
        }

        public double getSimilartyRatio() {
            return similartyRatio;
        }

        public boolean isPermit() {
            return permit;
        }

        public void setPermit(boolean permit) {
            this.permit = permit;
        }
    }
}
