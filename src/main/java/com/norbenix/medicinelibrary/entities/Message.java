/*
 * Plain getter and setter holder for one message entry: sender name and photo, text content, a
 * time string, a target id and two int flags, where the meaning of type depends on which list the
 * entry belongs to.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 留言或系统消息的一项
 * type：留言中0为对方、1为自己；系统消息中为消息类型（1公告，4新药）
 */
public class Message {
    private String id;
    private String name;
    private String photo;
    private String content;
    /**
     * The time is kept as a ready-made String and is not parsed here.
     */
    private String time;
    private String targetId;
    private int type;
    /**
     * readState is a raw int with no range check and reads 0 until it is set.
     */
    private int readState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }
}
