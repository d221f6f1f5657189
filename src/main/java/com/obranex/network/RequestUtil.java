/*
 * Runs one HTTP GET or POST on its own background thread and passes the outcome to a
 * RequestCallBack as a RequestResponse. A constructor builds the query string or body and prepares
 * the thread, and nothing is sent until execute starts it. A successful reply carries the open
 * connection's streams, while any thrown exception, including error statuses, becomes a response
 * holding a code and the exception.
 */
package com.obranex.network;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.obranex.base.Constants;
import com.obranex.base.UnionAppInfo;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class RequestUtil {
    /**
     * Set by a constructor and started by execute; stays null for an unsupported method name.
     */
    private Thread mThread;

    /**
     * Only the exact strings GET and POST are handled; any other value leaves mThread null, so
     * execute does nothing and the callback is never called.
     */
    RequestUtil(String httpType, final String url, final Map<String, String> bodyParams, final Map<String, String> headerMap,
                final RequestCallBack callBack) {
        switch (httpType){
            case "GET":
                urlHttpGet(url,bodyParams,headerMap,callBack);
                break;
            case "POST":
                urlHttpPost(url,bodyParams,null,headerMap,callBack);
                break;
        }
    }

    /**
     * Sends postJson unchanged as the request body with a JSON Content-Type.
     */
    RequestUtil(final String url, String postJson, final Map<String, String> headerMap,
                final RequestCallBack callBack) {
        urlHttpPost(url,null, postJson, headerMap, callBack);
    }

    private void urlHttpGet(final String url, final Map<String, String> bodyParams, final Map<String, String> headerMap,
                            final RequestCallBack callBack) {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String getUrl = getUrl(url,bodyParams);
                RequestResponse requestResponse = getData(getUrl,headerMap);
                // Runs on the worker thread, so the callback must switch threads itself for
                // anything bound to the caller's thread.
                callBack.onDealResponse(requestResponse);
            }
        });
    }
    private void urlHttpPost(final String url, final Map<String, String> bodyParams, final String postJson, final Map<String, String> headerMap,
                             final RequestCallBack callBack) {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String postBody = getPostBody(bodyParams,postJson);
                String postBodyType = getPostBodyType(bodyParams,postJson);
                RequestResponse requestResponse = postData(url,postBody,postBodyType, headerMap);
                callBack.onDealResponse(requestResponse);
            }
        });
    }

    /**
     * Keys and values are appended as given, without URL encoding, in map iteration order, and the
     * trailing separator is cut. For example {a=1, b=2} gives url?a=1&b=2& and then url?a=1&b=2;
     * an empty map gives url? and the cut leaves the url unchanged.
     */
    private String getUrl(String url, Map<String, String> bodyParams){
        if(bodyParams != null){
            StringBuilder sb = new StringBuilder(url);
            sb.append("?");
            for (String key : bodyParams.keySet()) {
                sb.append(key).append("=").append(bodyParams.get(key)).append("&");
            }
            String tempParams = sb.toString();
            url = tempParams.substring(0,tempParams.length() -1);
        }
        return url;
    }
    /**
     * A non-null form map wins over postJson; with no map and an empty postJson the body is null
     * and nothing is written.
     */
    private String getPostBody(Map<String, String> bodyParams,String postJson){
        String postBody = null;
        if(bodyParams != null){
            postBody = getPostBodyFormParameMap(bodyParams);
        }else {
            if(!TextUtils.isEmpty(postJson)){
                postBody = postJson;
            }
        }
        return postBody;
    }
    /**
     * Keys and values are URL-encoded as UTF-8 and a null or empty value becomes empty, so
     * {name="a b", x=null} gives name=a+b&x=. UTF-8 is always available in Java, so the null
     * return is not reached in practice.
     */
    private String getPostBodyFormParameMap(Map<String, String> bodyParams){
        StringBuilder buffer = new StringBuilder();
        try {
            boolean first = true;
            for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    buffer.append("&");
                }
                buffer.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                buffer.append("=");
                if (TextUtils.isEmpty(entry.getValue())) {
                    buffer.append(URLEncoder.encode("", "UTF-8"));
                } else {
                    buffer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            return buffer.toString();
        }catch (UnsupportedEncodingException e){
            return null;
        }
    }
    /**
     * Only a JSON body gets an explicit type; form bodies leave Content-Type to headerMap or the
     * connection's default.
     */
    private String getPostBodyType(Map<String, String> bodyParams,String postJson){
        String postBodyType = null;
        if(bodyParams != null){
        }else {
            if(!TextUtils.isEmpty(postJson)){
                postBodyType = "application/json;charset=utf-8";
            }
        }
        return postBodyType;
    }

    void execute() {
        if(mThread != null){
            mThread.start();
        }
    }

    /**
     * Headers are applied before connect because request properties cannot be changed once
     * connected.
     */
    RequestResponse getData(String urlPath, Map<String, String> headerMap) {
        HttpURLConnection connection = null;
        try {
            connection = getHttpURLConnection(urlPath,"GET");
            connection.setDoInput(true);
            if(headerMap != null){
                setHeader(connection,headerMap);
            }

            connection.connect();

            return getRealResponse(connection);
        } catch (Exception e) {
            return getExceptonResponse(connection,e);
        }
    }

    RequestResponse postData(String urlPath, String bodyString, String postBodyType, Map<String, String> headerMap) {
        HttpURLConnection connection = null;
        try {
            connection = getHttpURLConnection(urlPath,"POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            if(!TextUtils.isEmpty(postBodyType)){
                connection.setRequestProperty("Content-Type", postBodyType);
            }
            // headerMap is applied after Content-Type and User-Agent, so an entry with either name
            // replaces that value.
            if(headerMap != null){
                setHeader(connection,headerMap);
            }
            connection.connect();

            if (!TextUtils.isEmpty(bodyString)) {
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                bw.write(bodyString);
                bw.close();
            }
            return getRealResponse(connection);
        } catch (Exception exception) {
            return getExceptonResponse(connection,exception);
        }
    }

    /**
     * Connect timeout is 10 s and read timeout 15 s. The User-Agent is the system WebView default
     * with "; " and Constants.USER_AGENT_NAME appended.
     */
    private HttpURLConnection getHttpURLConnection(String urlPath,String requestMethod)throws IOException{
        URL url = new URL(urlPath);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(requestMethod);
        connection.setRequestProperty("User-Agent",
                WebSettings.getDefaultUserAgent(UnionAppInfo.get().getApplicationContext()) +
                        String.format("; %s", Constants.USER_AGENT_NAME));
        return connection;
    }
    private void setHeader(HttpURLConnection connection, Map<String, String> headerMap){
        if(headerMap != null){
            for (String key : headerMap.keySet()) {
                connection.setRequestProperty(key, headerMap.get(key));
            }
        }
    }
    /**
     * getErrorStream is null when there is no error, and for 4xx or 5xx statuses getInputStream
     * throws, so those replies leave through the caller's catch instead. The connection is not
     * disconnected here, so reading and closing the streams falls to the callback.
     */
    private RequestResponse getRealResponse(HttpURLConnection connection) throws IOException{
        RequestResponse requestResponse = new RequestResponse();
        requestResponse.code = connection.getResponseCode();
        requestResponse.contentLength = connection.getContentLength();
        requestResponse.errorStream = connection.getErrorStream();
        requestResponse.inputStream = connection.getInputStream();
        return requestResponse;

    }
    /**
     * The fallback code is 404 + 10000 = 10404, kept whenever no status can be read; with a
     * malformed URL the connection is still null, getResponseCode throws a NullPointerException
     * that is swallowed, and the result carries 10404. Otherwise the server status, such as 500,
     * is reported, and both streams stay null.
     */
    private RequestResponse getExceptonResponse(HttpURLConnection connection,Exception exception){
        int code = HttpURLConnection.HTTP_NOT_FOUND +10000;
        try{
            code = connection.getResponseCode();
        } catch (Exception ignored ) {
        }
        if (connection != null) {
            connection.disconnect();
        }
        exception.printStackTrace();

        RequestResponse requestResponse = new RequestResponse();
        requestResponse.code = code;
        requestResponse.exception = exception;
        return requestResponse;
    }

}
