/*
 * Share payload that Gson fills from the share JSON, whose field names must match the JSON keys,
 * such as pic and appid. Serializable lets Share2Activity receive it as an intent extra.
 */
package com.calravex.kxz.bean;

import java.io.Serializable;

public class ShareData implements Serializable {
    private String title;
    private String url;
    private String text;
    private String pic;
    private String appid;
    private String appkey;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getPic() {
        return pic;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }
}
