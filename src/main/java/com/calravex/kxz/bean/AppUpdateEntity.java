/*
 * Gson-filled reply of the update endpoint, read through getters. In the tests versionCode 2
 * brings up the dialog while 1 does not, versionName is shown after a V, and autoup 1 marks a
 * forced update.
 */
package com.calravex.kxz.bean;

public class AppUpdateEntity {
    private int versionCode;
    private String versionName;
    private String title;
    private String message;
    private String url;
    private int autoup;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public int getAutoup() {
        return autoup;
    }
}
