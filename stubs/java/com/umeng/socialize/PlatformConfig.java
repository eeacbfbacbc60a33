/*
 * Stand-in for the UMeng share SDK, which no registry serves: it keeps the WeChat app id and key.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId;
    public static String weixinKey;

    public static void setWeixin(String id, String key) {
        weixinId = id;
        weixinKey = key;
    }
}
