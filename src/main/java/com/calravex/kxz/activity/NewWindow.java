/*
 * Full-screen WebView that loads the url extra. The plain WebViewClient keeps link clicks inside
 * this WebView instead of handing them to a browser.
 */
package com.calravex.kxz.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calravex.kxz.base.MyBaseActivity;

/**
 * Shows the web page given under the "url" extra.
 */
public class NewWindow extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
