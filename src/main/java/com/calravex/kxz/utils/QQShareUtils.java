package com.calravex.kxz.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Shares a link to QQ or QQ space as plain text: the title as subject, then the summary and the
 * link. What a plain intent can't carry (app id, app name, picture) is not sent.
 */
public class QQShareUtils {
    public static void shareToQQ(Activity activity, String title, String summary, String targetUrl, String appId,
                                 String extra1, String extra2, String appName, String imageUrl, int flag) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        send(activity, intent, title, summary, targetUrl, "请先安装QQ");
    }

    public static void shareToQzone(Activity activity, String title, String summary, String targetUrl, String appId,
                                    String appName, String imageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.qzone");
        send(activity, intent, title, summary, targetUrl, "请先安装QQ空间");
    }

    private static void send(Activity activity, Intent intent, String title, String summary, String targetUrl, String missing) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, summary + "\n" + targetUrl);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(activity, missing);
        }
    }
}
