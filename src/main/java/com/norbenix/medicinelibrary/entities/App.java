/*
 * Immutable recommended-app entry filled only through its constructor. Screens read the icon
 * address (photo), the title, the description (content) and the download url through getters.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 推荐应用：图标、名称、介绍和安卓下载地址
 */
public class App {
    private String id;
    private String photo;
    private String title;
    private String content;
    private String url;

    public App(String id, String photo, String title, String content, String url) {
        this.id = id;
        this.photo = photo;
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
