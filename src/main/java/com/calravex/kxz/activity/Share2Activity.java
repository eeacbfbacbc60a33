/*
 * Builds one WeChat share from the ShareData extra and finishes at once, so this activity never
 * stays on screen. A missing extra leaves shareData null, and the first getter call throws.
 */
package com.calravex.kxz.activity;

import android.os.Bundle;

import com.calravex.kxz.base.MyBaseActivity;
import com.calravex.kxz.bean.ShareData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares the ShareData given under the "data" extra to WeChat friends.
 */
public class Share2Activity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareData shareData = (ShareData) getIntent().getSerializableExtra("data");
        ShareAction shareAction = new ShareAction(this);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        shareAction.withText(shareData.getText());
        shareAction.withTitle(shareData.getTitle());
        shareAction.withTargetUrl(shareData.getUrl());
        // The picture is passed as a string, which UMImage takes as an image url.
        shareAction.withMedia(new UMImage(this, shareData.getPic()));
        shareAction.share();
        finish();
    }
}
