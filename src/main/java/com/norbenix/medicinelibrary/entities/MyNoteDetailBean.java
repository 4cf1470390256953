/*
 * Response for one note: a success flag and a detail object holding the note's type, target,
 * title, text, images, open flag and a quoted note with its own id and title. Only getters exist,
 * so every value comes from filling the fields when the response is parsed.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 笔记详情（phuser/getNoteDetail）
 */
public class MyNoteDetailBean {
    private boolean success;
    private String msg;
    private DetailBean detail;

    public boolean isSuccess() {
        return success;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public static class DetailBean {
        /**
         * itype and isopen are raw ints with no range checks; both read 0 until filled.
         */
        private int itype;
        private String targetId;
        private String direction;
        private String photo;
        private String content;
        private String title;
        private int isopen;
        /**
         * Reads null unless filled, so check it before calling getId or getTitle on it.
         */
        private NoteBean note;

        public int getItype() {
            return itype;
        }

        public String getTargetId() {
            return targetId;
        }

        /**
         * 笔记所属的药品或疾病名称
         */
        public String getDirection() {
            return direction;
        }

        /**
         * 图片地址，逗号分隔
         */
        public String getPhoto() {
            return photo;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public int getIsopen() {
            return isopen;
        }

        /**
         * 引用的优秀笔记
         */
        public NoteBean getNote() {
            return note;
        }

        public static class NoteBean {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
