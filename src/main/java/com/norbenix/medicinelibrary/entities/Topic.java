/*
 * Mutable holder serving two shapes: a topic with title, content, photo and read and discuss
 * counts, or one comment with the commenter, the person replied to, the comment target and its
 * type, and a time. Fields unused by a shape stay at their defaults.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 话题，或话题区“最新回复”中的一条评论
 */
public class Topic {
    private String id;
    private String title;
    private String content;
    /**
     * photo starts as an empty String, unlike the other fields, so getPhoto returns "" rather than
     * null unless setPhoto(null) is called.
     */
    private String photo = "";
    /**
     * The counts are Strings, so they are shown as given and need parsing before any arithmetic.
     */
    private String readNum;
    private String discussNum;
    // 评论人
    private String name;
    private String nickname;
    /**
     * userId has a setter but no getter here, as do otherId and otherContent, so these values can
     * be stored but not read back through this class.
     */
    private String userId;
    // 被回复人
    private String otherId;
    private String otherName;
    private String otherContent;
    private String toNickname;
    // 评论目标及其类型
    private String targetId;
    /**
     * type is an int with no range check and reads 0 until set.
     */
    private int type;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(String discussNum) {
        this.discussNum = discussNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setOtherContent(String otherContent) {
        this.otherContent = otherContent;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
