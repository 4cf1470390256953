/*
 * Response for the user's note list; getList returns a raw List to satisfy ListBeanInter, so
 * callers receive unchecked elements that are ListBean rows. Rows implement ListItemBeanInter,
 * mapping istatus to getStatus and the rejection reason to getContent.
 */
package com.norbenix.medicinelibrary.entities;

import com.norbenix.medicinelibrary.inter.ListBeanInter;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;

import java.util.List;

/**
 * 我的笔记列表（phuser/getMyNote）
 */
public class MyNoteBean implements ListBeanInter {
    /**
     * success, msg and totalPage are stored but have no getters here, so only the list is exposed.
     */
    private boolean success;
    private String msg;
    private int totalPage;
    private List<ListBean> list;

    /**
     * The raw return type means there is no compile-time check on the element type.
     */
    @Override
    public List getList() {
        return list;
    }

    public static class ListBean implements ListItemBeanInter {
        private String id;
        private String title;
        private String photo;
        private String targetId;
        private String createTime;
        private int istatus;
        private String rejectReason;

        @Override
        public int getStatus() {
            return istatus;
        }

        @Override
        public String getPhoto() {
            return photo;
        }

        @Override
        public String getTargetId() {
            return targetId;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getCreateTime() {
            return createTime;
        }

        /**
         * 审核未通过的原因
         */
        @Override
        public String getContent() {
            return rejectReason;
        }
    }
}
