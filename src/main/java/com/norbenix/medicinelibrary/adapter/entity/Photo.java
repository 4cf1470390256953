/*
 * Immutable holder for one image path, set only through the constructor.
 */
package com.norbenix.medicinelibrary.adapter.entity;

/**
 * 本地相册中的一张图片
 */
public class Photo {
    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
