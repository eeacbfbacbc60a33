/*
 * Shows a grid of share targets built from a JSON intent extra and sends the tapped item's title,
 * link, text and picture to WeChat, QQ, Qzone or the clipboard. onCreate reads the extra and the
 * "localShare" preference, initData turns each platform key into an Item (and registers WeChat
 * keys with UMeng and caches the picture), and initView then binds the grid to those items. WeChat
 * taps go through shareToWX, either by a UMeng ShareAction or, in local mode, by an explicit
 * intent to another package's MainActivity. onResume uses the recorded start time to retry locally
 * when the user comes back within two seconds, then closes. The tips text links to a help page and
 * to a dialog that turns local mode on for good.
 */
package com.calravex.kxz.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calravex.kxz.R;
import com.calravex.kxz.RePluginUtils;
import com.calravex.kxz.base.MyBaseActivity;
import com.calravex.kxz.bean.ShareContent;
import com.calravex.kxz.bean.ShareData;
import com.calravex.kxz.utils.FileUtils;
import com.calravex.kxz.utils.PackageUtils;
import com.calravex.kxz.utils.PreferencesUtils;
import com.calravex.kxz.utils.ShareUtils;
import com.calravex.kxz.utils.ToastUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
public class ShareActivity extends MyBaseActivity {

    /**
     * Raw JSON from the "data" intent extra; an empty value closes the activity before anything is
     * parsed.
     */
    private String mData;
    private LayoutInflater mLayoutInflater;
    /**
     * Filled once by initData in a fixed key order (weixin, timeline, qzone, qq, copy), not in the
     * JSON's order, and read by the adapter and the item click handler.
     */
    private List<Item> data;//数据源
    /**
     * Loaded from the "localShare" preference in onCreate; once set to true by the switch dialog,
     * WeChat shares skip UMeng and go through wxLocalShare.
     */
    private boolean localShare;//是否启用本地分享
    private Activity mContext;
    private TextView mTextView;
    /**
     * Zero means no WeChat share has begun; shareToWX stamps it so onResume can tell a return from
     * WeChat apart from the first resume.
     */
    private long mShareStartTime = 0;
    /**
     * Content of the last tapped item, kept as a field because wxLocalShare may run later from
     * onResume and needs it.
     */
    private ShareContent shareContent;
    /**
     * WeChat target chosen in shareToWX; wxLocalShare turns WEIXIN into intent type 0 and
     * WEIXIN_CIRCLE into type 1.
     */
    private SHARE_MEDIA media;

    /**
     * Draws one cell per Item in data; the grid gets this adapter only after initData has filled
     * the list.
     */
    private BaseAdapter mBaseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are, so every call must set both the icon and the
            // label again.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.layout_share_item, null);
            }
            ImageView image = convertView.findViewById(R.id.share_icon);
            TextView share_type = convertView.findViewById(R.id.share_type);
            image.setImageResource(data.get(position).resId);
            share_type.setText(data.get(position).text);
            return convertView;
        }
    };

    /**
     * 取消点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Only the cancel button uses this listener; passing 0, 0 closes the sheet without an exit
        // animation.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mCancel) {
                finish();
                overridePendingTransition(0, 0);
            }
        }
    };

    /**
     * 分享监听
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        // Every callback is empty, so UMeng results change nothing here; the outcome is judged
        // instead by the timing check in onResume.
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The icon resource id is the dispatch key, so each case must match the id initData
            // gave that platform; an unknown id does nothing.
            shareContent = data.get(position).getShareContent();
            switch (data.get(position).resId) {
                case R.mipmap.share1://微信朋友圈
                    shareToWX(SHARE_MEDIA.WEIXIN_CIRCLE, shareContent);
                    break;
                case R.mipmap.share2://微信好友
                    shareToWX(SHARE_MEDIA.WEIXIN, shareContent);
                    break;
                case R.mipmap.share4://QQ好友
                    ShareUtils.shareLinkToQQ(mContext, shareContent.app_id, shareContent.title, shareContent.url, shareContent.text, shareContent.image_url);
                    break;
                case R.mipmap.share5://QQ空间
                    ShareUtils.shareLinkToQQOrQzone(mContext, shareContent.app_id, shareContent.title, shareContent.url, shareContent.text, shareContent.image_url);
                    break;
                case R.mipmap.share6://复制链接
                    ShareUtils.copy(mContext, shareContent.title + " " + shareContent.url);
                    break;
            }
        }
    };

    /**
     * Copies the fields of the parsed entry into the flat ShareContent the share helpers take; app
     * id and key are turned into strings with String.valueOf.
     */
    private static ShareContent bean2ShareContent(ShareData bean) {
        ShareContent shareContent = new ShareContent();
        shareContent.title = bean.getTitle();
        shareContent.url = bean.getUrl();
        shareContent.text = bean.getText();
        shareContent.image_url = bean.getPic();
        shareContent.app_id = String.valueOf(bean.getAppid());
        shareContent.app_key = String.valueOf(bean.getAppkey());
        return shareContent;
    }

    /**
     * Must run after initData, because setting the adapter makes the grid read data at once.
     */
    private void initView() {
        mTextView = findViewById(R.id.text);
        mTextView.setText(getClickableSpan());
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView mCancel = findViewById(R.id.mCancel);
        mCancel.setOnClickListener(mOnClickListener);
        GridView mGridView = findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mGridView.setAdapter(mBaseAdapter);
    }

    private ArrayList<Uri> imageUris;

    /**
     * For each platform key present, the value is a JSON string parsed by Gson into ShareData and
     * wrapped in an Item; a malformed document closes the activity.
     */
    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject(mData);
            Gson gson = new Gson();
            ShareData shareData = new ShareData();
            if (jsonObject.has("weixin")) {
                shareData = gson.fromJson(jsonObject.getString("weixin"), ShareData.class);
                data.add(Item.newInstance(R.mipmap.share2, "微信", shareData));//微信好友
            }
            if (jsonObject.has("timeline")) {
                shareData = gson.fromJson(jsonObject.getString("timeline"), ShareData.class);
                data.add(Item.newInstance(R.mipmap.share1, "朋友圈", shareData));//朋友圈
            }
            // Qzone, QQ and copy parse into their own local, so shareData keeps the timeline entry
            // if there is one, else the weixin entry, else an empty ShareData.
            if (jsonObject.has("qzone")) {
                ShareData bean = gson.fromJson(jsonObject.getString("qzone"), ShareData.class);
                data.add(Item.newInstance(R.mipmap.share5, "QQ空间", bean));//QQ空间
            }
            if (jsonObject.has("qq")) {
                ShareData bean = gson.fromJson(jsonObject.getString("qq"), ShareData.class);
                data.add(Item.newInstance(R.mipmap.share4, "QQ", bean));//QQ
            }
            if (jsonObject.has("copy")) {
                ShareData bean = gson.fromJson(jsonObject.getString("copy"), ShareData.class);
                data.add(Item.newInstance(R.mipmap.share6, "复制链接", bean));//复制链接
            }
            // WeChat keys and the picture to cache both come from that remembered entry, not from
            // the QQ or copy entries.
            PlatformConfig.setWeixin(shareData.getAppid(), shareData.getAppkey());
            UMShareAPI.get(this);
            //缓存Uri
            String suggestedFilename = PackageUtils.getFileName(shareData.getPic());
            File file = new File(FileUtils.APP_FOLDER_PATH + File.separator + suggestedFilename);
            if (!file.exists()) {
                OkHttpUtils.get()
                        .url(shareData.getPic())
                        .tag("20082012")
                        .build()
                        .execute(new MyFileCallBack(suggestedFilename));
            } else {
                imageUris = getImageUri(file);
            }
        } catch (JSONException ignored) {
            finish();
        }
    }

    /**
     * Builds the tips text with offsets counted from the end of R.string.tips, so the text's tail
     * must keep its fixed layout.
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener helpListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links rebuild the whole text with fresh spans before they act.
                mTextView.setText(getClickableSpan());
                Intent intent = new Intent(mContext, NewWindow.class);
                intent.putExtra("url", "http://help.example/faq/3.html");
                startActivity(intent);
            }
        };
        View.OnClickListener switchModeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextView.setText(getClickableSpan());
                // The link does nothing once local mode is on; no path here turns it off again.
                if (!localShare) {
                    //判断当前分享模式
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "是" sits on the negative button and "否" on the positive one, whose
                            // null listener only dismisses the dialog.
                            localShare = true;
                            // Persisted so later openings start in local mode through onCreate.
                            PreferencesUtils.putBoolean(mContext, "localShare", true);
                            dialog.dismiss();
                            AlertDialog alertDialog1 = new AlertDialog.Builder(mContext).setPositiveButton("确定", null).create();
                            alertDialog1.setTitle("操作成功，快去试试吧");
                            alertDialog1.setCanceledOnTouchOutside(false);
                            alertDialog1.setCancelable(false);
                            alertDialog1.show();

                        }
                    }).setPositiveButton("否", null).create();
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("当您分享失败时，可切换分享模式。是否切换？");
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        };
        SpannableString spannableInfo = new SpannableString(getString(R.string.tips));
        int end = spannableInfo.length();
        // With a 60-character tips text: red covers 25 to 39, the help link 39 to 45, the switch
        // link 55 to 59, and the last character stays plain. The text needs at least 46
        // characters, or the red span would start after it ends and setSpan would throw.
        spannableInfo.setSpan(new ForegroundColorSpan(Color.RED), 25, end - 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new Clickable(helpListener), end - 21, end - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new Clickable(switchModeListener), end - 5, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }

    /**
     * One grid cell: icon id (also the click key), label and the share content built from its JSON
     * entry.
     */
    static class Item {
        int resId;
        String text;
        ShareContent shareContent;

        private Item(int resId, String text, ShareContent shareContent) {
            this.resId = resId;
            this.text = text;
            this.shareContent = shareContent;
        }

        public static Item newInstance(int resId, String text, ShareData bean) {
            return new Item(resId, text, bean2ShareContent(bean));
        }

        public ShareContent getShareContent() {
            return shareContent;
        }
    }

    /**
     * Lets a plain View.OnClickListener act as a link inside a span; LinkMovementMethod calls
     * onClick when the span is tapped.
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are drawn underlined in a fixed blue whatever the text's own color.
            ds.setUnderlineText(true);
            ds.setColor(Color.parseColor("#4285fe"));
        }

    }

    /**
     * Hands the share to an activity named PACKAGE_NAME + ".MainActivity", passing the type and
     * the content as extras; the activity closes in every branch.
     */
    private void wxLocalShare() {
        if (TextUtils.isEmpty(RePluginUtils.PACKAGE_NAME)) {
            finish();
        } else {
            ToastUtils.showToast(this, "请稍候…");
            // Only the two WeChat targets are handled; any other media sends no intent and just
            // closes.
            if (media == SHARE_MEDIA.WEIXIN) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(RePluginUtils.PACKAGE_NAME, RePluginUtils.PACKAGE_NAME + ".MainActivity"));
                intent.putExtra("type", 0);
                intent.putExtra("title", shareContent.title);
                intent.putExtra("url", shareContent.url);
                intent.putExtra("text", shareContent.text);
                intent.putExtra("image_url", shareContent.image_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When the target activity is missing, falls back to ShareUtils with the title
                    // and link joined by a space.
                    ShareUtils.shareImageToWeChat(mContext, shareContent.title + " " + shareContent.url);
                }
            }
            if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(RePluginUtils.PACKAGE_NAME, RePluginUtils.PACKAGE_NAME + ".MainActivity"));
                intent.putExtra("type", 1);
                intent.putExtra("title", shareContent.title);
                intent.putExtra("url", shareContent.url);
                intent.putExtra("text", shareContent.text);
                intent.putExtra("image_url", shareContent.image_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ShareUtils.shareInviteToWeChatTimeline(mContext, shareContent.title + " " + shareContent.url);
                }
            }
            finish();
        }
    }

    /**
     * Shows a wait toast, stamps the start time and keeps the media, then shares by UMeng or, in
     * local mode, by wxLocalShare.
     */
    private void shareToWX(SHARE_MEDIA media, ShareContent shareContent) {
        ToastUtils.showToastCenter(mContext, R.string.wait_text);
        mShareStartTime = System.currentTimeMillis();
        this.media = media;
        if (localShare) {
            wxLocalShare();
        } else {
            UMImage umImage = new UMImage(mContext, shareContent.image_url);
            ShareAction shareAction = new ShareAction(mContext);
            shareAction.setPlatform(media);
            shareAction.withText(shareContent.text);
            shareAction.withTitle(shareContent.title);
            shareAction.withTargetUrl(shareContent.url);
            shareAction.withMedia(umImage);
            shareAction.setCallback(mUMShareListener);
            shareAction.share();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Saves the picture under FileUtils.APP_FOLDER_PATH with the given name; only success acts,
     * setting imageUris, while errors and progress are ignored.
     */
    private class MyFileCallBack extends FileCallBack {

        public MyFileCallBack(String mFileName) {
            super(FileUtils.APP_FOLDER_PATH, mFileName);
        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(File response, int id) {
            imageUris = getImageUri(response);
        }

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void inProgress(float progress, long total, int id) {

        }
    }

    /**
     * Returns a one-element list holding the picture's URI; the element is null if the gallery
     * insert cannot find the file.
     */
    private ArrayList<Uri> getImageUri(File file) {
        Uri mUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The picture goes into the gallery once; later openings reuse the address kept
                // under the file's path.
                String url = PreferencesUtils.getString(mContext, file.getAbsolutePath(), null);
                if (url == null) {
                    url = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                    PreferencesUtils.putString(mContext, file.getAbsolutePath(), url);
                }
                mUri = Uri.parse(url);
            } catch (FileNotFoundException ignored) {
            }
        } else {
            // Before N a plain file URI is enough.
            mUri = Uri.fromFile(file);
        }
        return new ArrayList<>(Collections.singletonList(mUri));
    }

    /**
     * The list is created and the extra and preference read before initData, which depends on all
     * three.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mContext = this;
        mLayoutInflater = LayoutInflater.from(mContext);
        data = new ArrayList<>();
        mData = getIntent().getStringExtra("data");
        localShare = PreferencesUtils.getBoolean(mContext, "localShare", false);
        if (TextUtils.isEmpty(mData)) {
            finish();
        } else {
            initData();
            initView();
        }
    }

    /**
     * The first resume after onCreate has a zero stamp and is skipped; only a return after a
     * WeChat share gets here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mShareStartTime != 0) {
            // Coming back within 2000 ms is taken as a share that never reached WeChat, so it is
            // retried locally; for example a start at 10000 and a resume at 11500 gives 1500, so
            // it retries, while a resume at 13000 just closes.
            if (System.currentTimeMillis() - mShareStartTime < 2000) {
                wxLocalShare();
            }
            finish();
        }
    }

}
