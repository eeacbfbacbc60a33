package com.calravex.kxz.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

public class PackageUtils {
    /**
     * The part of the url after its last '/', or "" for null.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when the file at path is an apk that the package manager can read.
     */
    public static boolean isApkFile(Context context, String path) {
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static int getApkVersionCode(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? 0 : info.versionCode;
    }
}
