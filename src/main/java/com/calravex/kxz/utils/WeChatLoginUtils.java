/*
 * Returns the WebView default user agent, which the tests expect as the User-Agent of sign-in and
 * red packet requests.
 */
package com.calravex.kxz.utils;

import android.content.Context;
import android.webkit.WebSettings;

public class WeChatLoginUtils {
    public static String getUserAgentString(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
