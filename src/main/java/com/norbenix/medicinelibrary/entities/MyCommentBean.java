/*
 * Response shape shared by the comment list and the error-report list: a message plus rows whose
 * fields cover both kinds, so a row from one list leaves the other kind's fields unset. Some
 * fields are public and some private with getters only, so toName, title and rejectReason are read
 * directly.
 */
package com.norbenix.medicinelibrary.entities;

import java.util.List;

/**
 * 我的评论 / 我的纠错列表（phuser/getMyComments.action、getMyErrorRecovery.action）
 */
public class MyCommentBean {
    public String msg;
    public List<ListBean> list;

    public static class ListBean {
        private String id;
        public String content;
        public String createTime;
        public String toName;
        // 1审核通过，4、5审核中，6审核失败
        public int istatus;
        public String rejectReason;
        // 评论：被评论的对象
        private String commentType;
        private String originId;
        private String targetId;
        public String targetName;
        // 纠错：纠错对象
        public String title;
        /**
         * targetType is an int while commentType is a String; they read 0 and null until filled.
         */
        private int targetType;
        private String errorContent;

        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getIstatus() {
            return istatus;
        }

        public String getCommentType() {
            return commentType;
        }

        public String getOriginId() {
            return originId;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTargetName() {
            return targetName;
        }

        public int getTargetType() {
            return targetType;
        }

        public String getErrorContent() {
            return errorContent;
        }
    }
}
