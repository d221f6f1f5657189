/*
 * WebViewActivity that reads its page address from the "weburl" extra.
 */
package com.obranex.ui.activity;

/**
 * 展示用户协议 / 隐私协议页面。
 */
public class PermissionsActivity extends WebViewActivity {

    @Override
    protected String getUrlKey() {
        return "weburl";
    }
}
