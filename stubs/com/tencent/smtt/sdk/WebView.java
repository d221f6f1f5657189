/*
 * Stand-in for the X5 WebView (a renderer, not rebuilt): Android's own WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * X5's WebView extends FrameLayout; this one is a system WebView.
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
