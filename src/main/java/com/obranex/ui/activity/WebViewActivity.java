/*
 * Full-screen WebView that loads the URL found in its intent under the key getUrlKey returns;
 * subclasses override only that key.
 */
package com.obranex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用 WebView 展示 intent 里带来的网页（抽奖转盘等）。
 */
public class WebViewActivity extends Activity {

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this view instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(getUrlKey()));
    }

    /**
     * intent 中网址的 key
     */
    protected String getUrlKey() {
        return "obranex_weburl";
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when none is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
