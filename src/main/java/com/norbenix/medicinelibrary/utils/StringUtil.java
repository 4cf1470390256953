/*
 * Treats null, blank text and the exact text "null" as invalid strings.
 */
package com.norbenix.medicinelibrary.utils;

public class StringUtil {

    public static boolean isValid(String s) {
        return s != null && s.trim().length() > 0 && !"null".equals(s);
    }

    public static String getValid(String s) {
        return isValid(s) ? s : "";
    }
}
