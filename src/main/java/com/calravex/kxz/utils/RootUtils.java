package com.calravex.kxz.utils;

import android.os.Build;

import java.io.File;

public class RootUtils {
    /**
     * True for a build signed with test keys or when an su binary stands in a usual system path.
     */
    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/sd/xbin/su",
                "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
