/*
 * Device and app helpers: emulator detection, the device id, the app's own version code, a pinned
 * launcher shortcut and launching QQ. Each method stands alone and takes the caller's context. The
 * id and version lookups catch their expected exceptions and return "" or 0 instead.
 */
package com.calravex.kxz.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.telephony.TelephonyManager;

import com.calravex.kxz.R;
import com.calravex.kxz.base.LauncherActivity;

public class SystemUtils {
    /**
     * True when the build values are an emulator's or the network operator is named "Android".
     */
    public static boolean isVirtualMachine(Context context) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The build checks short-circuit, so the operator name is read only when none of them
        // matched.
        return emulator || "Android".equals(tm.getNetworkOperatorName());
    }

    /**
     * The device id, or "" when it is absent or the permission was refused.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission; without it a SecurityException is
            // thrown and caught below.
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is the fallback when looking up the app's own package fails.
            return 0;
        }
    }

    public static void createShortCut(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        // A shortcut intent must carry an action, which is why ACTION_MAIN is set here.
        intent.setAction(Intent.ACTION_MAIN);
        // The fixed id "launcher" identifies this shortcut, so repeated calls refer to the same
        // shortcut.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "launcher")
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        // With a null callback nothing reports whether the user pinned it. On launchers without
        // pin support the call returns false and nothing happens.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    public static void openQQ(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        // getLaunchIntentForPackage returns null when QQ is not installed or has no launcher
        // entry.
        if (intent == null) {
            ToastUtils.showToast(context, "请先安装QQ");
        } else {
            context.startActivity(intent);
        }
    }
}
