/*
 * Response shape for a disease detail: a code, a message, and a result holding the title and a
 * relatedList of sections. All fields are private with getters only, so values arrive through
 * reflection-based JSON mapping and the app can only read them.
 */
package com.norbenix.medicinelibrary.bean;

import java.util.List;

/**
 * 常见病详情（medication/DiseaseDetail）
 */
public class DetailCommonStickBean {
    private String code;
    private String message;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private List<RelatedListBean> relatedList;

        public String getTitle() {
            return title;
        }

        public List<RelatedListBean> getRelatedList() {
            return relatedList;
        }

        /**
         * 一个章节：章节名和它的网页内容
         */
        public static class RelatedListBean {
            private String relateType;
            private String relateContent;

            public String getRelateType() {
                return relateType;
            }

            public String getRelateContent() {
                return relateContent;
            }
        }
    }
}
