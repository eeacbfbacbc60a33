/*
 * Plain public-field holder for one share's title, link, text, picture link and app credentials.
 */
package com.calravex.kxz.bean;

public class ShareContent {
    public String title;
    public String url;
    public String text;
    public String image_url;
    public String app_id;
    public String app_key;
}
