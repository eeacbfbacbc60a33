/*
 * Launches share intents aimed at fixed WeChat, QQ, Qzone and Weibo activities or packages, and
 * also offers a system chooser share and a clipboard copy. Most senders build an ACTION_SEND
 * intent and pin it to a package or component. They attach text as EXTRA_TEXT and images as
 * EXTRA_STREAM, add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, then start the
 * intent. A missing target app raises ActivityNotFoundException, which becomes a message through
 * DialogUtils.showMessageDialog. The two QQ link entries pick either QQShareUtils or a plain text
 * intent, based on an image URL or on whether QQ is installed.
 */
package com.calravex.kxz.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calravex.kxz.dialog.InviteFriendDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ShareUtils {


    /**
     * Replaces the current primary clip with an unlabeled plain-text clip, then confirms with a
     * centered toast.
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showToastCenter(context, "已复制到剪切板");
    }

    /**
     * 分享邀请图片及文本至微信朋友圈
     */
    public static void shareInviteToWeChatTimeline(final Context ctx, final String content) {
        // The invite image path comes from InviteFriendDialog.copydata. From API 24 up, the image
        // is inserted into MediaStore and shared by its content URI, because handing file URIs to
        // other apps is restricted there; older versions share a file URI.
        try {

            Intent shareWX = new Intent(Intent.ACTION_SEND);
            File file = new File(InviteFriendDialog.copydata(ctx));
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // If insertImage returns null, Uri.parse throws. The generic catch below handles
                // that and shows the share-failed message.
                uri = Uri.parse(MediaStore.Images.Media.insertImage(ctx.getContentResolver(), file.getAbsolutePath(), "invite_icon_.png", null));
            } else {
                uri = Uri.fromFile(file);
            }
            if (!(ctx instanceof Activity)) {
                shareWX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ArrayList<Uri> imageUris = new ArrayList<Uri>(Collections.singletonList(uri));
            ComponentName compWX = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            shareWX.setComponent(compWX);
            shareWX.setType("text/plain");
            shareWX.putExtra(Intent.EXTRA_TEXT, content);
            // The same content goes under both EXTRA_TEXT and the "Kdescription" key.
            shareWX.putExtra("Kdescription", content);
            if (imageUris.size() > 0) {
                shareWX.setType("image/*");
                shareWX.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareWX.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            }

            ctx.startActivity(shareWX);
        } catch (ActivityNotFoundException e) {
            // Only a missing WeChat activity gets the not-installed message; any other exception,
            // such as a failed MediaStore insert, gets the generic failure message.
            DialogUtils.showMessageDialog(ctx, "未安装微信");
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showMessageDialog(ctx, "分享失败");
        }


    }

    /**
     * 分享文本及图片至微信朋友圈
     */
    public static void shareToWeChatTimeline(Context ctx, String content, ArrayList<Uri> imageUris) {


        // Builds the same timeline intent as the invite share, but with images supplied by the
        // caller. Every exception shows the not-installed message, including the one a null
        // imageUris list causes at size().
        try {
            Intent shareWX = new Intent(Intent.ACTION_SEND);
            ComponentName compWX = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            shareWX.setComponent(compWX);
            shareWX.setType("text/plain");
            shareWX.putExtra(Intent.EXTRA_TEXT, content);
            shareWX.putExtra("Kdescription", content);
            if (!(ctx instanceof Activity)) {
                shareWX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (imageUris.size() > 0) {
                shareWX.setType("image/*");
                shareWX.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareWX.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            }

            ctx.startActivity(shareWX);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showMessageDialog(ctx, "未安装微信");
        }

    }


    /**
     * The path is sent only as EXTRA_TEXT, so this intent carries no stream. Only
     * ActivityNotFoundException is caught, and any other exception propagates to the caller.
     */
    public static void shareImageToWeChat(Context ctx, String path) {
        try {
            Intent shareWX = new Intent(Intent.ACTION_SEND);
            ComponentName compWX = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            shareWX.setComponent(compWX);
            shareWX.setType("image/*");
            shareWX.putExtra(Intent.EXTRA_TEXT, path);
            if (!(ctx instanceof Activity)) {
                shareWX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(shareWX);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(ctx, "未安装微信");
        }
    }
    /**
     * Attaches the file as an EXTRA_STREAM file URI built from the path. new File throws on a null
     * path, and that exception is not caught.
     */
    public static void shareImageFileToWeChat(Context ctx, String path){
        try {
            Intent shareWX = new Intent(Intent.ACTION_SEND);
            ComponentName compWX = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            shareWX.setComponent(compWX);
            shareWX.setType("image/*");
            Uri imgUri = Uri.fromFile(new File(path));
            shareWX.putExtra(Intent.EXTRA_STREAM, imgUri);
            if (!(ctx instanceof Activity)) {
                shareWX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(shareWX);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(ctx, "未安装微信");
        }
    }

    /**
     * 有图片时通过QQShareUtils分享，否则以文本分享至QQ
     */
    public static void shareLinkToQQ(Activity activity, final String appId, final String title, final String url, final String description, final String imageUrl) {
        // With an image URL, QQShareUtils gets the title, description, url and appId, two empty
        // strings, the app name, the image URL and a final 1. Without one, the url and description
        // are joined by a newline and sent as plain text. Example: url "u" and description "d"
        // send "u\nd".
        if (!TextUtils.isEmpty(imageUrl)) {
            QQShareUtils.shareToQQ(activity, title, description, url, appId, "", "", getAppName(activity), imageUrl, 1);
        } else {
            shareTextToQQ(activity, url + "\n" + description);
        }
    }

    /**
     * 获取app名字
     */
    private static String getAppName(Context context) {
        // Tries ApplicationInfo.name first, then the label string resource, then
        // nonLocalizedLabel.
        String appName = context.getApplicationInfo().name;
        if (appName == null) {
            int stringId = context.getApplicationInfo().labelRes;
            if (stringId > 0) {
                appName = context.getString(stringId);
            } else {
                // String.valueOf turns a null nonLocalizedLabel into the text "null" instead of
                // returning null.
                appName = String.valueOf(context.getApplicationInfo().nonLocalizedLabel);
            }
        }
        return appName;
    }

    /**
     * 已安装QQ时通过QQShareUtils分享，否则以文本分享至QQ空间
     */
    public static void shareLinkToQQOrQzone(Activity activity, final String appId, final String title, final String url, final String description, final String imageUrl) {
        // Only the QQ package is checked here. Without QQ, the text goes to the com.qzone package,
        // and if that app is missing as well, the user sees the Qzone install message.
        if (isAppInstalled(activity, "com.tencent.mobileqq")) {
            QQShareUtils.shareToQzone(activity, title, description, url, appId, getAppName(activity), imageUrl);
        } else {
            shareTextToQzone(activity, url + "\n" + description);
        }
    }

    private static boolean isAppInstalled(Context ctx, String appPackageName) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo = null;
        boolean isInstalled = false;
        // An empty package name returns false without a lookup. getApplicationInfo throws
        // NameNotFoundException for an unknown package, so reaching the assignment after it means
        // the package is installed.
        if (!TextUtils.isEmpty(appPackageName)) {
            packageManager = ctx.getPackageManager();
            try {
                applicationInfo = packageManager.getApplicationInfo(appPackageName, 0);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                applicationInfo = null;
            }
        }
        if (applicationInfo != null) {
            isInstalled = true;
        }
        return isInstalled;
    }

    private static void shareTextToQQ(Context ctx, String content){
        try {
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            // The component names QQ's JumpActivity exactly, so the intent can only open that
            // activity.
            mIntent.setPackage("com.tencent.mobileqq");
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            mIntent.setComponent(comp);
            mIntent.setType("text/plain");
            mIntent.putExtra(Intent.EXTRA_TEXT, content);
            if (!(ctx instanceof Activity)) {
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(ctx, "请先安装QQ");
        }
    }

    /**
     * Sends the image at the path to QQ's JumpActivity as an EXTRA_STREAM file URI, with no text.
     */
    public static void shareImageToQQ(Context ctx, String path){
        try {
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setPackage("com.tencent.mobileqq");
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            mIntent.setComponent(comp);
            mIntent.setType("image/*");
            Uri imgUri = Uri.fromFile(new File(path));
            mIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            if (!(ctx instanceof Activity)) {
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(ctx, "请先安装QQ");
        }
    }


    /**
     * Only the package is set, with no component, so Android resolves a Qzone activity by the
     * action and type, and throws ActivityNotFoundException if none matches.
     */
    private static void shareTextToQzone(Context ctx, String content){
        try {
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setPackage("com.qzone");
            mIntent.setType("text/plain");
            mIntent.putExtra(Intent.EXTRA_TEXT, content);
            if (!(ctx instanceof Activity)) {
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(ctx, "请先安装QQ空间");
        }
    }

    public static void shareImageToQzone(Context ctx, String content, String path){
        try {
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setPackage("com.qzone");
            mIntent.setType("image/*");
            mIntent.putExtra(Intent.EXTRA_TEXT, content);
            Uri imgUri = Uri.fromFile(new File(path));
            mIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            if (!(ctx instanceof Activity)) {
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(ctx, "请先安装QQ空间");
        }
    }


    /**
     * Sends text only to the Weibo package, resolving the activity by action and type. It is also
     * the fallback used by shareImageToWeibo.
     */
    private static void shareTextToWeibo(Context ctx, String content){
        try {
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setPackage("com.sina.weibo");
            mIntent.setType("text/plain");
            mIntent.putExtra(Intent.EXTRA_TEXT, content);
            if (!(ctx instanceof Activity)) {
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(ctx, "请先安装新浪微博");
        }
    }

    /**
     * Attaches both the text and the image file URI and resolves the activity inside the Weibo
     * package.
     */
    public static void shareImageToWeibo(Context ctx, String content, String path){
        try {
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setPackage("com.sina.weibo");
            mIntent.setType("image/*");
            mIntent.putExtra(Intent.EXTRA_TEXT, content);
            Uri imgUri = Uri.fromFile(new File(path));
            mIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            if (!(ctx instanceof Activity)) {
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(ctx, "请先安装新浪微博");
        }catch (NullPointerException e){
            // A NullPointerException while building or starting the intent, such as one from new
            // File on a null path, falls back to a text-only Weibo share of the same content.
            shareTextToWeibo(ctx, content);
        }
    }

    /**
     * The intent is wrapped in a system chooser, so the user picks any app that accepts
     * text/plain. Unlike the targeted senders, this method catches no exception, because the
     * chooser rather than one named app receives the intent.
     */
    public static void shareText(Context ctx, String content){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "分享");
        share.putExtra(Intent.EXTRA_TEXT, content);
        if (!(ctx instanceof Activity)) {
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(Intent.createChooser(share, "分享"));
    }

}
