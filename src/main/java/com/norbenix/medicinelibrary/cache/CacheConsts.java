/*
 * Constants for a cache key string and a cache time of 36*60*60, which is 129600.
 */
package com.norbenix.medicinelibrary.cache;

public class CacheConsts {

    /**
     * 缓存key
     */
    public static final String MEDICINE_CACHE_KEY = "medicine_cache_key";

    /**
     * 缓存时间
     */
    public static final int DEMO_CACHE_TIME = 36 * 60 * 60;
}
