package com.valrevo.linkunion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.obranex.ObraNexSDK;
import com.obranex.base.Constants;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity {
    public static final String TAG = "MainActivity";

    // 需要申请危险权限的request_code值
    private static final int REQUEST_PERMISSION_CODE = 999;

    private WebView mWebView;
    RelativeLayout rootView;
    /**
     * Non-null only while the loading overlay is on screen; loadGame removes it and nulls this
     * field, so later calls skip the removal.
     */
    private LoadingView mLoadingView;
    public SdkHelper mSdkHelper = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //初始化游戏 SDK
        mSdkHelper = new SdkHelper(this);
        // Must follow setContentView, since it looks the WebView up in the inflated layout, and
        // must precede any loadGame so the settings and the JavaScript bridge are in place first.
        initChildView();

        // 显示等待页面
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        // Added as the last child of rootView, so it draws over the views already there until
        // loadGame removes it.
        mLoadingView = new LoadingView(this);
        rootView.addView(mLoadingView);

        // The SDK's onCreate hook runs before its permission dialog is shown.
        ObraNexSDK.getInstance().onCreate(this);
        //** 显示授权弹窗 **
        ObraNexSDK.getInstance().showPermissionsDialog(this, new ObraNexSDK.PermissionsListener(){
            @Override
            public void agree() {
                Log.i(TAG, "agree");
                //** 同意授权 初始化SDK **
                mSdkHelper.initSDK();
            }

            @Override
            public void disagree() {
                //** 没有授权 强制退出 **
                Log.i(TAG, "disagree");
                // System.exit ends the whole process at once, without finish() or the remaining
                // lifecycle callbacks.
                System.exit(0);
            }
        });
    }

    private void initChildView() {
        // After the lookup, the SDK's marker is appended to the default user agent rather than
        // replacing it, so the default agent text stays in front of it.
        mWebView = (WebView) findViewById(R.id.yw_wv_game);

        //设置loder的UA
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + Constants.USER_AGENT_NAME);

        //--- 增加缓存 ---
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 支持JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 支持JavaScript打开窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //--- 增加JS支持DOM Storage ---
        mWebView.getSettings().setDomStorageEnabled(true);

        // Together these make the page honour its viewport meta tag and scale the page to fit the
        // screen width when it loads.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // Exposes this activity to page scripts as window.SYJSInterface; only methods marked
        // @JavascriptInterface, here androidHelperHide, can be called from JavaScript.
        mWebView.addJavascriptInterface(MainActivity.this, "SYJSInterface");
        // All page navigations and resource requests now pass through SampleWebViewClient.
        mWebView.setWebViewClient(new SampleWebViewClient());
    }

    /**
     * 加载对应URL地址
     *
     * @param gameUrl
     */
    public void loadGame(final String gameUrl) {
        // The overlay is removed even when gameUrl is empty, so the loading screen goes away
        // either way.
        if (mLoadingView != null) {
            rootView.removeView(mLoadingView);
            mLoadingView = null;
        }
        Log.i(TAG, "gameUrl = " + gameUrl);
        // A null or empty URL is only logged; otherwise loading is posted with runOnUiThread
        // because a WebView may only be used on the UI thread, letting this method be called from
        // any thread.
        if (!TextUtils.isEmpty(gameUrl)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(gameUrl);
                }
            });
        }
    }


    /**
     * 在 JS 里面这样调用 window.SYJSInterface.androidHelperHide()
     */
    @JavascriptInterface
    public void androidHelperHide() {
        // Runs on a WebView background thread, not the UI thread; finish() closes only this
        // activity, unlike the back-key and permission paths, which call System.exit.
        Log.d(TAG, "JsCallAndroid androidHelperHinde");
        finish();
    }


    /**
     * @param func 函数名
     */
    public void callJsFunc(final String func) {
        // func is pasted verbatim after the javascript: scheme, so it must be a complete
        // expression such as cb(1); loading such a URL runs it in the current page instead of
        // navigating away.
        final String script = "javascript:" + func;
        Log.d(TAG, "callJsFunc:" + script);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: if the SDK supplies its own exit dialog the SDK handles
        // it, otherwise a local dialog is shown whose OK button kills the process and whose Cancel
        // only dismisses it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ObraNexSDK.getInstance().isHaveExitDialog()) {
                ObraNexSDK.getInstance().exit(this);
            } else {
                new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
            // Returning true stops the default back handling, which would otherwise finish the
            // activity behind the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 应用内隐藏虚拟按键
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged" + hasFocus);
        // The flags are reapplied each time the window regains focus, because dialogs and system
        // bars taking focus clear them.
        if (hasFocus) {
            hideBottomUIMenu();
        }
    }

    /**
     * 隐藏虚拟按键
     */
    public void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // Covers API 12 through 18, where only HIDE_NAVIGATION is set and the system clears it
            // on the next touch; API 11 and below are left unchanged.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // On API 19 and above, IMMERSIVE_STICKY keeps the bars hidden after a swipe briefly
            // reveals them, and FULLSCREEN hides the status bar too.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 999 is handled. Granted entries are counted, but below Marshmallow the
        // version test counts every entry as refused; for example, 3 results with 2 granted give
        // result 2 and log one refusal.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            int result = 0;
            for (int i = 0, len = grantResults.length; i < len; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    result++;
                } else {
                    Log.d(TAG, "拒绝授权 permissions = " + permissions[i]);
                }
            }
            // Both branches call initSDK, so the SDK starts whatever was granted; an empty
            // grantResults gives 0 == 0 and takes the first branch.
            if (result == grantResults.length) {
                // 授权成功
                mSdkHelper.initSDK();
            } else {
                Log.d(TAG, "onRequestPermissionsResult 权限申请失败");
                mSdkHelper.initSDK();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls the superclass first, then passes this activity to the
        // matching SDK singleton method.
        ObraNexSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ObraNexSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ObraNexSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ObraNexSDK.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ObraNexSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObraNexSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is forwarded along with this activity so the SDK can read it.
        ObraNexSDK.getInstance().onNewIntent(this,intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ObraNexSDK.getInstance().onActivityResult(this,requestCode, resultCode, data);
    }

    private class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //--- 游戏 js命令 ---
            Log.d(TAG, "url = " + url);
            if (url.contains("aksyapi://init")) {
                mSdkHelper.callbackJS_init();
            } else if (url.startsWith("aksyapi://login")) {
                mSdkHelper.callbackJS_login();
            } else if (url.startsWith("aksyapi://logout")) {
                mSdkHelper.logout();
            } else if (url.startsWith("aksyapi://createrole")) {
                mSdkHelper.setGameRoleInfo(url,1);
            } else if (url.startsWith("aksyapi://roleuplevel")) {
                mSdkHelper.setGameRoleInfo(url,2);
            } else if (url.startsWith("aksyapi://entergame")) {
                mSdkHelper.setGameRoleInfo(url,3);
            } else if (url.startsWith("aksyapi://realName")) {
                mSdkHelper.openRealName();
            } else if (url.startsWith("aksyapi://pay")) {
                mSdkHelper.pay(url);
            }
            else {
                // Any other URL gets the default handling, which lets the WebView load it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }




        /**
         * On API 21 and above the WebView calls this request-object overload, and the String
         * overload below serves older versions; a null result lets the WebView fetch the resource
         * itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            //增加WebView缓存拦截
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        //增加WebView缓存拦截
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }
    }
}
