/*
 * Keeps string values in files under cacheDir/ACache, each file named by the decimal hashCode of
 * its key, with the actual writing and reading done by FileUtil. Every get call builds a new
 * instance over the same directory, so instances share nothing but the files.
 */
package com.norbenix.medicinelibrary.cache;

import android.content.Context;

import com.norbenix.medicinelibrary.utils.FileUtil;

import java.io.File;

/**
 * 简单的文件缓存：每个key一个文件，放在应用缓存目录的ACache目录下，应用重启后仍在
 */
public class ACache {
    private File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /**
     * 保存字符串
     */
    public void put(String key, String value) {
        // The directory is created on first write only; reads do not create it.
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        FileUtil.saveObjectToFile(mDir.getPath(), String.valueOf(key.hashCode()), value);
    }

    /**
     * 读取字符串，没有缓存时返回null
     */
    public String getAsString(String key) {
        return (String) FileUtil.getObjectFromFile(mDir.getPath(), String.valueOf(key.hashCode()));
    }
}
