/*
 * Main screen that routes five entry views through one shared click listener to the sign-in, red
 * packet, invite and login dialogs or to ShareActivity, and on creation asks the backend's update
 * endpoint whether to show an update dialog. mContext is set in onCreate before any listener is
 * attached or the request is sent, and both the listener and the update callback build dialogs
 * from it. The share JSON is read afresh on each invite or share click: invite parses it into
 * ShareInviteData, while share passes the raw string on as the "data" extra.
 */
package com.calravex.kxz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.calravex.kxz.R;
import com.calravex.kxz.base.MyApplication;
import com.calravex.kxz.base.MyBaseActivity;
import com.calravex.kxz.bean.AppUpdateEntity;
import com.calravex.kxz.bean.ShareInviteData;
import com.calravex.kxz.callback.AppUpdateCallback;
import com.calravex.kxz.dialog.AppLoginDialog;
import com.calravex.kxz.dialog.AppUpdateDialog;
import com.calravex.kxz.dialog.InviteFriendDialog;
import com.calravex.kxz.dialog.RedPacketDialog;
import com.calravex.kxz.dialog.SignInDialog;
import com.calravex.kxz.dialog.SignInSuccessDialog;
import com.calravex.kxz.utils.WeChatLoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Scanner;

/**
 * 主页：签到、领红包、邀请好友、分享、登录
 */
public class MainActivity extends MyBaseActivity {
    /**
     * Set once in onCreate and used by the anonymous listener and callbacks, which can't use this
     * to reach the activity.
     */
    private Activity mContext;

    /**
     * One listener serves all five entries and picks the branch by view id; an id matching none of
     * them does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sign_in) {
                SignInDialog signInDialog = new SignInDialog(mContext);
                // The sign-in request is sent with the WebView default user agent, and the tests
                // check that the User-Agent header equals it.
                signInDialog.setUa(WeChatLoginUtils.getUserAgentString(mContext));
                signInDialog.setOnSignInSuccessListener(new SignInDialog.OnSignInSuccessListener() {
                    @Override
                    public void onSuccess(String amount) {
                        // Opened only from the success callback, and the amount string from the
                        // sign-in dialog is shown unchanged.
                        SignInSuccessDialog signInSuccessDialog = new SignInSuccessDialog(mContext);
                        signInSuccessDialog.setTextNum(amount);
                        signInSuccessDialog.setOwnerActivity(mContext);
                        signInSuccessDialog.show();
                    }
                });
                signInDialog.show();
            } else if (v.getId() == R.id.red_packet) {
                RedPacketDialog redPacketDialog = new RedPacketDialog(mContext);
                // sDeviceID is a static assigned outside this class; the tests set it before
                // launching and expect it back as the uid form field.
                redPacketDialog.setUid(MyApplication.sDeviceID);
                redPacketDialog.show();
            } else if (v.getId() == R.id.invite) {
                // The JSON is parsed on each click, so a malformed share.json fails at click time,
                // not at start.
                new InviteFriendDialog(mContext, new Gson().fromJson(getShareData(), ShareInviteData.class)).show();
            } else if (v.getId() == R.id.share) {
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra("data", getShareData());
                startActivity(intent);
            } else if (v.getId() == R.id.login) {
                new AppLoginDialog(mContext).show();
            }
        }
    };

    /**
     * The share JSON, read from res/raw/share.json when an entry needs it.
     */
    private String getShareData() {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty resource makes next() throw NoSuchElementException.
        return new Scanner(getResources().openRawResource(R.raw.share), "UTF-8").useDelimiter("\\A").next();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        findViewById(R.id.sign_in).setOnClickListener(mOnClickListener);
        findViewById(R.id.red_packet).setOnClickListener(mOnClickListener);
        findViewById(R.id.invite).setOnClickListener(mOnClickListener);
        findViewById(R.id.share).setOnClickListener(mOnClickListener);
        findViewById(R.id.login).setOnClickListener(mOnClickListener);

        // Sent on every creation, after the listeners are set. The tests treat this request as the
        // first one the server sees.
        OkHttpUtils.get().url("http://app.redgift-api.example/index/update").build().execute(new AppUpdateCallback() {
            @Override
            public void onShowUpdateDialog(AppUpdateEntity appUpdateEntity) {
                AppUpdateDialog appUpdateDialog = new AppUpdateDialog(mContext, appUpdateEntity);
                appUpdateDialog.setOwnerActivity(mContext);
                appUpdateDialog.show();
            }
        });
    }
}
