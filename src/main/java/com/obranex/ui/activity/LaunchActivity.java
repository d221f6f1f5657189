/*
 * Hands the URL from its intent to whichever app handles ACTION_VIEW and closes at once.
 */
package com.obranex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obranex.base.Constants;

/**
 * 把客服地址交给系统打开，然后关闭自己。
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("obranex_launch_url");
        // Any failure, such as no app for the URL, is only logged; finish() still runs after
        // either outcome.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e(Constants.TAG, "open url error: " + url, e);
        }
        finish();
    }
}
