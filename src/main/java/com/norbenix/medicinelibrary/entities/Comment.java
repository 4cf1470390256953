/*
 * Holds one comment row. The author, body, time, target and type come through the constructor,
 * while nickname, praise state and reply target (toId, toName, toNickname, toContent) are set
 * afterwards and stay null or false until then.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 一条评论（评论列表的 list[]：content、createTime、targetId、itype、isPraise，user 的 id、
 * userName、nickname、photo，被回复的 toId、toName、toNickname、toContent）
 */
public class Comment {
    /**
     * Receives the constructor's photo argument; getPic returns it.
     */
    private String pic;
    private String name;
    private String id;
    private String content;
    private String time;
    private String targetId;
    private String userId;
    private int itype;
    private String nickname;
    /**
     * The constructor does not set this, so it stays false until setPraise is called.
     */
    private boolean praise;
    private String toId;
    private String toName;
    private String toNickname;
    private String toContent;

    /**
     * Eight positional values, seven of them Strings, so swapping two String arguments still
     * compiles and stores them in the wrong fields.
     */
    public Comment(String photo, String name, String id, String content, String time, String targetId,
                   String userId, int itype) {
        this.pic = photo;
        this.name = name;
        this.id = id;
        this.content = content;
        this.time = time;
        this.targetId = targetId;
        this.userId = userId;
        this.itype = itype;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public void setToContent(String toContent) {
        this.toContent = toContent;
    }
}
