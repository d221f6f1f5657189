/*
 * Static entry points for HTTP calls: each builds a RequestUtil and executes it at once, so every
 * call returns immediately and the result arrives later on a background thread. getPublicParams
 * assembles common request fields, sorted by key, that callers can pass in as parameters.
 */
package com.obranex.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obranex.base.Constants;
import com.obranex.base.UnionAppInfo;
import com.obranex.manager.DataManager;
import com.obranex.manager.SDKManager;
import com.obranex.module.oaid.SYMSAManager;
import com.obranex.utils.SystemUtils;
import com.obranex.utils.Utils;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

public class UrlHttpUtil {
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    /**
     * A null context falls back to the main activity held by UnionAppInfo. The TreeMap keeps keys
     * in alphabetical order, so a query string or form body built from it has a stable order, e.g.
     * channelId, then deviceId, then deviceName.
     */
    public static SortedMap<String,String> getPublicParams(Context context){
        if(context == null){
            context = UnionAppInfo.get().mainActivity;
        }
        SortedMap<String,String> bodyParams = new TreeMap<>();
        bodyParams.put("productId", UnionAppInfo.get().appId);
        bodyParams.put("channelId", SDKManager.getManager().getBaseSDK().getChannelId());
        // Local timestamp minus the difference stored in DataManager, e.g. local 5000 with
        // difference 200 sends 4800.
        bodyParams.put("timestamp", String.valueOf((Utils.getTimeStamp() - DataManager.getInstance().mTimeDifference)));
        // A fresh random UUID with hyphens removed, giving 32 hex characters on every call.
        bodyParams.put("only", UUID.randomUUID().toString().replace("-", ""));
        bodyParams.put("platform", "1");
        bodyParams.put("sdkVersion",Constants.UNIONSDK_VERSION);
        bodyParams.put("deviceName",SystemUtils.getModel());
        bodyParams.put("deviceId",SystemUtils.deviceUniqueId(context));
        // imei is added only when non-empty, so the key may be absent.
        if(!TextUtils.isEmpty(SystemUtils.getImei(context))){
            bodyParams.put("imei",SystemUtils.getImei(context));
        }
        // Falls back to the base SDK value when no oaid plugin is loaded.
        bodyParams.put("oaidIdfa",SYMSAManager.getOaid(context));
        return bodyParams;
    }

    public static void get(final String url, final RequestCallBack callBack){
        get(url,null,null,callBack);
    }
    public static void get(final String url, final Map<String, String> bodyParams, final RequestCallBack callBack){
        get(url,bodyParams,null,callBack);
    }
    public static void get(final String url, final Map<String, String> bodyParams, final Map<String, String> headerMap,
                           final RequestCallBack callBack){
        new RequestUtil(METHOD_GET,url,bodyParams,headerMap,callBack).execute();
    }

    public static void post(final String url, final RequestCallBack callBack){
        post(url,null,callBack);
    }

    public static void post(final String url,final Map<String, String> bodyParams, final RequestCallBack callBack){
        post(url,bodyParams,null,callBack);
    }
    /**
     * Logs the URL and parameter map at info level before sending; postActionMark sends the same
     * form POST without logging or headers.
     */
    public static void post(final String url,final Map<String, String> bodyParams, final Map<String, String> headerMap,
                             final RequestCallBack callBack) {
        Log.i(Constants.TAG, "Union_URL = " + url);
        Log.i(Constants.TAG, "Union_ParamsMap = " + String.valueOf(bodyParams));
        new RequestUtil(METHOD_POST,url,bodyParams, headerMap, callBack).execute();
    }
    public static void postJson(final String url, String postJson, final RequestCallBack callBack) {
        postJson(url,postJson,null,callBack);
    }
    /**
     * Uses the JSON constructor, so postJson becomes the raw body.
     */
    public static void postJson(final String url, String postJson, final Map<String, String> headerMap, final RequestCallBack callBack) {
        new RequestUtil(url, postJson, headerMap, callBack).execute();
    }

    public static void postActionMark(final String url, final Map<String, String> bodyParams, final RequestCallBack callBack){
        new RequestUtil(METHOD_POST,url,bodyParams, null, callBack).execute();
    }

    public static void getBitmap(final String url, final RequestCallBack.CallBackBitmap callBack){
        getBitmap(url,null,callBack);
    }
    /**
     * Goes through get with no headers, so this callback gets the same handling as any other GET
     * callback.
     */
    public static void getBitmap(final String url, final Map<String, String> bodyParams, final RequestCallBack.CallBackBitmap callBack){
        get(url,bodyParams,null,callBack);
    }

}
