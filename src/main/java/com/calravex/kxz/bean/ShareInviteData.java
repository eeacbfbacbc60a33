/*
 * Gson target for the share JSON handed to InviteFriendDialog, with one ShareData per channel. A
 * channel missing from the JSON stays null.
 */
package com.calravex.kxz.bean;

public class ShareInviteData {
    private ShareData weixin;
    private ShareData qq;
    private ShareData qzone;
    private ShareData copy;

    public ShareData getWeixin() {
        return weixin;
    }

    public ShareData getQq() {
        return qq;
    }

    public ShareData getQzone() {
        return qzone;
    }

    public ShareData getCopy() {
        return copy;
    }
}
