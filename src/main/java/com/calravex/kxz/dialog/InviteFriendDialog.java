/*
 * Shows a centred invite dialog with a close icon and five share buttons driven by a
 * ShareInviteData, plus a static helper that copies a bundled image to external storage. Each
 * click reads the share data. With none set, the dialog only closes. Otherwise share1 sends the
 * weixin text and URL to ShareUtils, share2 opens Share2Activity with the weixin entry as extra
 * "data", share4 and share5 pass the qq and qzone title, URL, text and pic to ShareUtils, and
 * share6 copies the copy title and URL; the dialog then closes. The data comes from the second
 * constructor or setShareContent and is read fresh on every click.
 */
package com.calravex.kxz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.calravex.kxz.R;
import com.calravex.kxz.activity.Share2Activity;
import com.calravex.kxz.bean.ShareInviteData;
import com.calravex.kxz.utils.ShareUtils;
import com.calravex.kxz.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InviteFriendDialog extends Dialog {
    private Activity mContext;
    /**
     * Null after the one-argument constructor until setShareContent is called; every click then
     * only dismisses.
     */
    private ShareInviteData shareContent;


    /**
     * Leaves shareContent null, so setShareContent must be called before the share buttons do
     * anything.
     */
    public InviteFriendDialog(Activity context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_invite_friend);
        mContext = context;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);

        initView();
    }

    public InviteFriendDialog(Activity context, ShareInviteData shareContent) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_invite_friend);
        mContext = context;
        this.shareContent = shareContent;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        ImageView image_close = findViewById(R.id.image_close);
        Button share1 = findViewById(R.id.share1);
        Button share2 = findViewById(R.id.share2);
        Button share4 = findViewById(R.id.share4);
        Button share5 = findViewById(R.id.share5);
        Button share6 = findViewById(R.id.share6);

        image_close.setOnClickListener(mOnClickListener);
        share1.setOnClickListener(mOnClickListener);
        share2.setOnClickListener(mOnClickListener);
        share4.setOnClickListener(mOnClickListener);
        share5.setOnClickListener(mOnClickListener);
        share6.setOnClickListener(mOnClickListener);
    }

    /**
     * Field initialisers run before the constructor body, so this listener is already assigned
     * when the constructor's initView attaches it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareContent == null) {
                dismiss();
            } else {
                // Built before the branch, so every click with data set, close included, reads
                // getWeixin(); the weixin entry must be non-null whenever shareContent is set.
                String content = shareContent.getWeixin().getText() + " " + shareContent.getWeixin().getUrl();
                if (v.getId() == R.id.image_close) {
                    dismiss();
                } else if (v.getId() == R.id.share1) {
                    // The toast is shown before the share call so the user sees feedback while
                    // ShareUtils hands off.
                    ToastUtils.showToastCenter(mContext, R.string.wait_text);
                    ShareUtils.shareInviteToWeChatTimeline(mContext, content);
                } else if (v.getId() == R.id.share2) {
                    Intent intent = new Intent(mContext, Share2Activity.class);
                    intent.putExtra("data", shareContent.getWeixin());
                    mContext.startActivity(intent);
                } else if (v.getId() == R.id.share4) {
                    ShareUtils.shareLinkToQQ(mContext, "YOUR_QQ_APP_ID", shareContent.getQq().getTitle(), shareContent.getQq().getUrl(),
                            shareContent.getQq().getText(), shareContent.getQq().getPic());
                } else if (v.getId() == R.id.share5) {
                    ShareUtils.shareLinkToQQOrQzone(mContext, "YOUR_QQ_APP_ID", shareContent.getQzone().getTitle(), shareContent.getQzone().getUrl(),
                            shareContent.getQzone().getText(), shareContent.getQzone().getPic());
                } else if (v.getId() == R.id.share6) {
                    ShareUtils.copy(mContext, shareContent.getCopy().getTitle() + " " + shareContent.getCopy().getUrl());
                }
                // Reached after every branch, so each share closes the dialog; share2 dismisses
                // right after starting the activity.
                dismiss();
            }
        }
    };

    public void setShareContent(ShareInviteData shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * Returns the path of invite_icon_.png in the external storage root, copying it from the app's
     * assets only when no file exists there yet.
     */
    public static String copydata(Context mContext) {
        InputStream in = null;
        FileOutputStream out = null;

        String localurl = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "invite_icon_.png";

        File file = new File(localurl);

        // An existing file is reused as is, whatever its size or content, and is not copied again.
        if (file.exists()) {
            return localurl;
        }

        try {
            in = mContext.getAssets().open("invite_icon_.png");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks; read returns -1 only at end of stream, and each write uses
            // the count actually read, so a last partial chunk of e.g. 300 bytes is written
            // without stale buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial copy so the next call's exists() check does not return an
            // incomplete file.
            file.delete();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return localurl;
    }
}
