package com.calravex.kxz;

public class RePluginUtils {
    /**
     * Package of the local share helper that ShareActivity starts in its local share mode.
     */
    public static String PACKAGE_NAME = "com.calravex.kxz.share";
}
