/*
 * Plain data holder for one drug warning: an id, a time, a title, body content and a photo, all
 * kept as strings with no parsing or checks, so each getter returns exactly what its setter last
 * stored, or null if it was never set.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 药品的一条警示
 */
public class Warning {
    private String id;
    private String time;
    private String title;
    private String content;
    private String photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
}
