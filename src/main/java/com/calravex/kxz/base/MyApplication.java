/*
 * Holds process-wide static state: the instance stored in onCreate, and the sRoot and sDeviceID
 * values that other code assigns.
 */
package com.calravex.kxz.base;

import android.app.Application;

public class MyApplication extends Application {
    public static boolean sRoot;
    public static String sDeviceID;
    private static MyApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static MyApplication getInstance() {
        return sInstance;
    }
}
