/*
 * Format checks built on precompiled patterns; each returns false for null and otherwise requires
 * the whole string to match.
 */
package com.norbenix.medicinelibrary.utils;

import java.util.regex.Pattern;

public class Validator {
    /**
     * Eleven digits, starting with 1 and then 3 to 9: 13812345678 passes and 12812345678 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern POST_CODE = Pattern.compile("^\\d{6}$");

    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isPostCode(String s) {
        return s != null && POST_CODE.matcher(s).matches();
    }
}
