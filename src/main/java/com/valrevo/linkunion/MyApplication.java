/*
 * Application subclass that, after the SDK's own application setup, configures the WebView
 * resource cache on an AsyncTask thread so the file work stays off the main thread. The
 * WebViewCacheInterceptorInst singleton it initialises is the one MainActivity's WebView client
 * asks about every request.
 */
package com.valrevo.linkunion;

import android.os.AsyncTask;

import com.obranex.ObraNexApplication;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class MyApplication extends ObraNexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // The task runs alongside activity startup, so the first page requests may reach the
        // interceptor before init has run.
        new InitAsyncTask().execute();
    }

    /**
     * 在后台线程中初始化 WebViewCacheInterceptor
     */
    private class InitAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Keeps the cache in the app cache directory with 20-second connect and read timeouts; the
         * size 1024*2*1000*1024 evaluates to 2,097,152,000, just below the int maximum of
         * 2,147,483,647, so the product does not overflow.
         */
        @Override
        protected String doInBackground(String... params) {

            // 创建 WebViewCacheInterceptor
            WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(MyApplication.this);

            // 可以进 WebViewCacheInterceptor.Builder 这个类查看详细的API
            builder.setCachePath(new File(getCacheDir(), "syCacheWebViewCache"))
                    // 连接超时时间
                    .setConnectTimeoutSecond(20)
                    // 读取超时时间
                    .setReadTimeoutSecond(20)
                    // 缓存大小
                    .setCacheSize(1024*2 * 1000 * 1024);

            // Lists extra file extensions whose responses the interceptor may cache: json, fnt,
            // cfg, data, mp3, png and jpg.
            CacheExtensionConfig config = new CacheExtensionConfig();

            //[option] support new extension
            config.addExtension("json").addExtension("fnt").addExtension("cfg").addExtension("data").addExtension("mp3").
                    addExtension("png").addExtension("jpg");

            builder.setCacheExtensionConfig(config);

            // 初始化 WebViewCacheInterceptor
            WebViewCacheInterceptorInst.getInstance().init(builder);



            return null;
        }
    }
}
