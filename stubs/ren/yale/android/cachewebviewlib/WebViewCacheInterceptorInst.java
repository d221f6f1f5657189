/*
 * Replacement for the WebView cache library (ren.yale.android.cachewebviewlib, not served by any
 * registry here): only the members the app calls. Resources whose extension the config lists are
 * served from the cache folder, fetched and stored on a miss.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private volatile WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = new WebViewCacheInterceptor(builder);
    }

    /** 未初始化或不缓存的请求返回 null，由 WebView 自己加载 */
    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.intercept(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return "GET".equalsIgnoreCase(request.getMethod()) ? interceptRequest(request.getUrl().toString()) : null;
    }
}
