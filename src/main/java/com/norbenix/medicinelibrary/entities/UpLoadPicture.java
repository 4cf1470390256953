/*
 * Holds the upload response's path list, read-only and null until filled.
 */
package com.norbenix.medicinelibrary.entities;

import java.util.List;

/**
 * 图片上传的返回：服务器上的图片地址
 */
public class UpLoadPicture {
    private List<String> path;

    public List<String> getPath() {
        return path;
    }
}
