/*
 * Stand-in for the Umeng share SDK's platform enum (the SDK is not served by any registry).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
