/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.Map;

/** 把调用结果交回页面：javascript:callback({result, data, seqid, method, ...}) */
public class a_2 {
    private final WebView webView;

    public a_2(WebView webView, Context context) {
        this.webView = webView;
    }

    public void a(String callback, int seqId, String method, String result) {
        a(callback, seqId, method, result, null);
    }

    public void a(String callback, int seqId, String method, int errorCode) {
        send(callback, seqId, method, errorCode, "", null);
    }

    public void a(String callback, int seqId, String method, String result, Map<String, String> map) {
        send(callback, seqId, method, 0, result, map);
    }

    private void send(String callback, int seqId, String method, int code, String result, Map<String, String> map) {
        if (callback == null || callback.isEmpty() || webView == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("result", code);
            json.put("data", result);
            json.put("seqid", seqId);
            json.put("method", method);
            if (map != null) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            final String script = "javascript:" + callback + "(" + json + ")";
            a.a.a.a.b.f.a_2.a().a(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
