/*
 * Holds OkHttp cookies in memory, grouped by host. Saving replaces any stored cookie with the same
 * name for that host, and loading returns only cookies that match the URL and have not expired.
 * Both methods are synchronized because one instance can serve concurrent requests.
 */
package com.norbenix.medicinelibrary.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 在内存里按主机保存 cookie，API 与图片请求共用
 */
public class CookiesManager implements CookieJar {
    private final Map<String, List<Cookie>> mStore = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> list = mStore.get(url.host());
        if (list == null) {
            list = new ArrayList<>();
            mStore.put(url.host(), list);
        }
        for (Cookie cookie : cookies) {
            // Walks backwards so that removing an entry does not shift indices still to be
            // checked.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).name().equals(cookie.name())) {
                    list.remove(i);
                }
            }
            list.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> list = mStore.get(url.host());
        if (list != null) {
            for (Cookie cookie : list) {
                // Expired cookies stay stored but are filtered out here on every load.
                if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
