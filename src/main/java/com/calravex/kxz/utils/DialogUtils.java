/*
 * Shows a message to the user as a dialog or a toast, and keeps private helpers that test whether
 * the device looks like MIUI. The MIUI test reads the MIUI version property by running the getprop
 * command and falls back to Build fields and a settings activity lookup. showMessageDialog is the
 * only public method, and the share helpers in ShareUtils call it whenever a share fails.
 */
package com.calravex.kxz.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class DialogUtils {
    public static void showMessageDialog(Context ctx, String message) {

        // A dialog is not shown for a finishing Activity, because its window may already be gone.
        // Other contexts have no window for a dialog, so they get the message as a toast.
        if (!(ctx instanceof Activity)) {
            ToastUtils.showToast(ctx, message);
        } else if (!((Activity) ctx).isFinishing()) {
            new AlertDialog.Builder(ctx).setMessage(message)
                    .setPositiveButton("确定", null).show();
        }
    }

    private static void buildMessage(Context ctx, String message, int type) {
        if (!TextUtils.isEmpty(message)) {
            Message messageObj = new Message();
            messageObj.obj = message;
            messageObj.what = type;
        }
    }


    /**
     * A non-empty MIUI version property gives true right away. Without it, a manufacturer other
     * than xiaomi gives false. A Xiaomi manufacturer gives true when the MIUI permission editor
     * activity resolves, and otherwise the answer is left to the Build.ID, BRAND and MODEL checks
     * below.
     */
    private static boolean isMiuiPermissionRestricted(Context ctx) {
        String miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(miuiVersionName)) {
            if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                return false;
            } else {
                //检测MIUI权限编辑页是否存在
                Intent autoIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                autoIntent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");

                // With no matching activity, a null MODEL returns whether ID is "miui" or BRAND is
                // "xiaomi". A MODEL containing "miui" returns false, and any other MODEL gives
                // true only if ID, BRAND or MODEL marked the device as Xiaomi. Example: BRAND
                // "Xiaomi" and MODEL "Redmi Note" set isMiui to true, the model has no "miui", so
                // control reaches the true return.
                if (!(ctx.getPackageManager().queryIntentActivities(autoIntent, 0).size() > 0)) {
                    boolean isMiui = "miui".equalsIgnoreCase(Build.ID);
                    isMiui |= "xiaomi".equalsIgnoreCase(Build.BRAND);
                    if (Build.MODEL != null) {
                        String lowerCase = Build.MODEL.toLowerCase();
                        isMiui |= lowerCase.contains("xiaomi");
                        if (lowerCase.contains("miui") || !isMiui) {
                            return false;
                        }
                    } else
                        return isMiui;
                }
                return true;
            }
        }
        return true;
    }



    /**
     * Runs getprop and returns the first line of its output. readLine yields null when the command
     * prints nothing, and an IOException gives the empty string, so callers test the result with
     * TextUtils.isEmpty to cover both cases.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        } finally {
            // The reader is closed here so that it is released on both the normal return and the
            // IOException return.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }


}
