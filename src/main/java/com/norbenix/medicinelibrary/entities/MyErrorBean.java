/*
 * Minimal response shape for the error-report list that keeps only a message and, for each row, an
 * id.
 */
package com.norbenix.medicinelibrary.entities;

import java.util.List;

/**
 * 我的纠错列表（phuser/getMyErrorRecovery.action）
 */
public class MyErrorBean {
    public String msg;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
