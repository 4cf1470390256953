/*
 * Returns a class's simple name for use as a log tag.
 */
package com.norbenix.medicinelibrary.utils;

/**
 * 获取日志标签
 */
public final class LogUtil {

    public static String getTag(Class<?> clz) {
        return clz.getSimpleName();
    }
}
