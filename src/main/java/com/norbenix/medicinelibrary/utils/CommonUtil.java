/*
 * Converts a non-negative int into Chinese numeral text by walking its decimal digits from left to
 * right.
 */
package com.norbenix.medicinelibrary.utils;

public class CommonUtil {
    /*
         *
         * 数字转化为中文
         *
         * 不支持正负数
         */
        public static String toChineseNumber(int source) {
            String[] s1 = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
            // Units are indexed by n - 2 - i: 0 is tens, 3 is the 万 slot and 7 is the 亿 slot.
            String[] s2 = { "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千" };
            String result = "";
            String num = String.valueOf(source);
            int n = num.length();
            for (int i = 0; i < n; i++) {
                int digit = num.charAt(i) - '0';
                if (i != n - 1 && digit != 0) {
                    // A 1 in the tens place drops its digit, so 15 gives 十五.
                    if (digit == 1 && n - 2 - i == 0) {
                        result += s2[n - 2 - i];
                    } else {
                        result += s1[digit] + s2[n - 2 - i];
                    }
                } else {
                    if (digit == 0) {
                        // A zero in the 万 slot still adds 万 when the digits above it, within the
                        // last eight, are nonzero: 100000 gives 一十万, while 100000000 gives 一亿.
                        if (n - 2 - i == 7 || n - 2 - i == 3 && Integer.parseInt(num.substring(Math.max(0, n - 8), i)) > 0) {
                            result += s2[n - 2 - i];
                        }
                        int cn = 0;
                        boolean alone = true;
                        for (int j = i; j < n; j++) {
                            int digit1 = num.charAt(j) - '0';
                            if (digit1 == 0) {
                                cn++;
                            } else {
                                alone = false;
                                break;
                            }
                        }
                        // Trailing zeros are skipped, and within a zero run only the last zero
                        // before a nonzero digit writes 零. So 1005 gives 一千零五, and 0 gives an
                        // empty result.
                        if (alone || cn >= 2) {
                            continue;
                        }
                    }
                    result += s1[digit];
                }
            }
            return result;
        }
}
