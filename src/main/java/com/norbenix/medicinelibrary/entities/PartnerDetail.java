/*
 * Read-only snapshot of another user's home page built from nested beans: an outer UserBean
 * profile, a list of followed users, a list of collected items and a list of notes. Every class
 * implements Serializable with its own serialVersionUID, so the whole object graph can be written
 * out as one piece. Two nested types extend UserBean, so a followed user and a note author carry
 * the same fields as the profile.
 */
package com.norbenix.medicinelibrary.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 他人的个人空间（phuser/getUserHomePage，Gson）：粉丝数、我是否关注了他（is_notice：0 未关注，
 * 1 已关注，2 互相关注）、他的资料、他的关注、收藏和笔记
 */
public class PartnerDetail implements Serializable {
    /**
     * Fixed version id, repeated in each nested class; changing it makes previously serialized
     * copies fail to read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Both the fan count and the follow state are Strings, so compare is_notice with "0", "1" or
     * "2" as text, not as numbers.
     */
    private String fans_count;
    private String is_notice;
    private UserBean user;
    /**
     * Each of these lists is null unless filled; the class does not substitute empty lists.
     */
    private List<NoticeBean> notice;
    private List<CollectionBean> collection;
    private List<NoteBean> note;

    public String getFans_count() {
        return fans_count;
    }

    public String getIs_notice() {
        return is_notice;
    }

    public UserBean getUser() {
        return user;
    }

    public List<NoticeBean> getNotice() {
        return notice;
    }

    public List<CollectionBean> getCollection() {
        return collection;
    }

    public List<NoteBean> getNote() {
        return note;
    }

    /**
     * 他的资料；opennotice、opencollection、opennote 为 1 时公开关注、收藏、笔记
     */
    public static class UserBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String nickname;
        private String userName;
        private String photo;
        private int itype;
        /**
         * The open flags are ints rather than booleans, and the class note gives a meaning only to
         * the value 1.
         */
        private int opennotice;
        private int opencollection;
        private int opennote;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhoto() {
            return photo;
        }

        public int getItype() {
            return itype;
        }

        public int getOpennotice() {
            return opennotice;
        }

        public int getOpencollection() {
            return opencollection;
        }

        public int getOpennote() {
            return opennote;
        }
    }

    /**
     * 他关注的人（toId）
     */
    public static class NoticeBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Each followed user is wrapped one level deep, so read entries as getToId().getNickname()
         * and so on; toId is null unless filled.
         */
        private ToIdBean toId;

        public ToIdBean getToId() {
            return toId;
        }

        /**
         * 他关注的人的资料
         */
        public static class ToIdBean extends UserBean {
            /**
             * Adds no fields; it inherits every profile field, the open flags included.
             */
            private static final long serialVersionUID = 1L;
        }
    }

    /**
     * 他的收藏：targetType 1 处方、2 中药、3 笔记（user 为笔记的作者）、4 指南、5 新药、6 西药
     */
    public static class CollectionBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String targetId;
        private int targetType;
        private String title;
        private int istatus;
        private String createTime;
        /**
         * Inside CollectionBean the simple name UserBean resolves to the nested subclass below,
         * which extends the outer one by its qualified name; per the class note it carries the
         * author only for note entries.
         */
        private UserBean user;

        public String getTargetId() {
            return targetId;
        }

        public int getTargetType() {
            return targetType;
        }

        public String getTitle() {
            return title;
        }

        public int getIstatus() {
            return istatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * 笔记的作者
         */
        public static class UserBean extends PartnerDetail.UserBean {
            private static final long serialVersionUID = 1L;
        }
    }

    /**
     * 他的笔记；photo 为逗号分隔的图片地址
     */
    public static class NoteBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String title;
        private String createTime;
        private String photo;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
