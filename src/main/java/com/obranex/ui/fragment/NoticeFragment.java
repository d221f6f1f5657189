/*
 * Notice dialog that shows HTML text held by CommonManager in a WebView, with a title and a
 * right-side close button. The WebView is configured before the content is loaded. onStart widens
 * the window beyond the base width, and more so in landscape.
 */
package com.obranex.ui.fragment;

import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obranex.manager.CommonManager;
import com.obranex.ui.ResLoader;

public class NoticeFragment extends BaseFragment {
    private ImageView obranex_iv_title_right;
    private WebView obranex_wv_notice;

    @Override
    protected View getContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(loadLayout("obranex_fragment_notice"), container);

        setTitleText(view, "公告");
        // Any position other than -1 selects the right button, so -2 shows the right close icon
        // and hides the left.
        obranex_iv_title_right = (ImageView) getCloseButton(view, -2);
        obranex_iv_title_right.setOnClickListener(listener);

        obranex_wv_notice = (WebView) view.findViewById(loadId("obranex_wv_notice"));
        WebSettings settings = obranex_wv_notice.getSettings();
        // 默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持JavaScript
        settings.setJavaScriptEnabled(true);
        //支持网页内文件访问
        settings.setAllowFileAccess(true);
        //支持DomStorage
        settings.setDomStorageEnabled(true);
        //禁止缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        obranex_wv_notice.setWebViewClient(new MyWebViewClient());
        obranex_wv_notice.setWebChromeClient(new WebChromeClient());

        loadUrl();

        return view;
    }

    @Override
    public void onStart() {
        // The base onStart sets 310 dp first, and the width chosen below replaces it: 380 dp in
        // landscape, 326 dp in any other orientation, both through ResLoader.dp2px.
        super.onStart();
        // 改变dialog的宽度
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        if (getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            wl.width = ResLoader.dp2px(getActivity(), 380);
        } else {
            wl.width = ResLoader.dp2px(getActivity(), 326);
        }
        window.setAttributes(wl);
    }

    private void loadUrl() {
        // The notice is an HTML string, not an address, loaded as UTF-8 text/html. Whatever
        // mNoticeContent holds when the view is created is what appears.
        obranex_wv_notice.loadDataWithBaseURL("", CommonManager.getInstance().mNoticeContent, "text/html", "utf-8", "");
    }

    @Override
    public void onClicks(int id) {
        // Only the close icon is given the shared listener here.
        if (id == obranex_iv_title_right.getId()) {
            this.close();
        }
    }

    /**
     * Both overrides defer to WebViewClient, so SSL errors and finished pages keep the platform's
     * default handling.
     */
    private static class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //将错误处理交给WebViewClient
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }
    }
}
