/*
 * Paged response listing medicines for a disease: success flag, message, total page count and rows
 * of id, name and common name, all read-only.
 */
package com.norbenix.medicinelibrary.entities;

import java.util.List;

/**
 * 疾病的相关药品（phmeddata/getInterfixMedList.action）
 */
public class RelativeMedicineBean {
    private boolean success;
    private String msg;
    /**
     * totalPage reads 0 until filled, the same as a result with no pages.
     */
    private int totalPage;
    private List<ListBean> list;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;
        private String commonName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCommonName() {
            return commonName;
        }
    }
}
