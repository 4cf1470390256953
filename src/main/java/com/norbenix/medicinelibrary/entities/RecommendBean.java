/*
 * Response for hot search words: each entry pairs an id with the word text, and the success flag
 * is stored but has no getter, so only the list is read.
 */
package com.norbenix.medicinelibrary.entities;

import java.util.List;

/**
 * 搜索热词（phmeddata/getHotWord.action）
 */
public class RecommendBean {
    private boolean success;
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String id;
        private String wordName;

        public String getId() {
            return id;
        }

        public String getWordName() {
            return wordName;
        }
    }
}
