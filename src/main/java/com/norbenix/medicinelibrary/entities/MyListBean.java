/*
 * Shared response shape for the collection and history lists; the category subclasses add no
 * fields, so each category reuses the same rows. Each row implements ListItemBeanInter, so code
 * written against that interface can read title, photo, time, status and content from any
 * category.
 */
package com.norbenix.medicinelibrary.entities;

import com.norbenix.medicinelibrary.inter.ListItemBeanInter;

import java.util.List;

/**
 * 我的收藏、浏览历史的列表（phuser/getMyCollection.action、getViewHistory），各分类的 Bean 继承它
 */
public class MyListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements ListItemBeanInter {
        private String id;
        private String targetId;
        private String title;
        private String createTime;
        // 笔记：作者
        private String content;
        private String photo;
        private int istatus;

        /**
         * getStatus returns the raw istatus field under the interface's name.
         */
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

        @Override
        public String getContent() {
            return content;
        }
    }
}
