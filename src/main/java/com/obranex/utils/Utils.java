/*
 * Stateless helpers for request signing, second-based timestamps, H5 query strings, date text and
 * marquee lines, plus one shared value: when the last accepted click happened.
 */
package com.obranex.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obranex.base.UnionAppInfo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * 签名、时间戳、H5 参数拼接等通用工具。
 */
public class Utils {

    /**
     * 两次点击的最短间隔（毫秒）
     */
    private static final long MIN_CLICK_DELAY = 1000;
    /**
     * Shared by every caller in the process; 0 means no click has been accepted yet.
     */
    private static long lastClickTime = 0;

    /**
     * 当前时间戳，单位秒；服务器 api/time 返回同一单位。
     */
    public static long getTimeStamp() {
        // Integer division drops the milliseconds, e.g. 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 签名规则：按 key 排序，跳过空值和 sign 本身，拼成 k1=v1&k2=v2&...&key=appKey，再取 MD5。
     */
    public static String createSign(String charset, SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The SortedMap fixes key order; {a=1, b=2, c="", sign=x} gives a=1&b=2&key= followed
            // by the app key, hashed with the given charset.
            if (!TextUtils.isEmpty(entry.getValue()) && !"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }
        sb.append("key=").append(UnionAppInfo.get().appKey);
        return MD5Util.MD5Encode(sb.toString(), charset);
    }

    /**
     * 拼接 H5 地址的查询串，例如 ?a=1&b=2
     */
    public static String createUrl(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("?");
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator is added only after the leading ?, so an empty map yields "?";
                // values are URL-encoded and keys are not, e.g. {b=x y} gives ?b=x+y.
                if (sb.length() > 1) {
                    sb.append("&");
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 防止重复点击：间隔不足 MIN_CLICK_DELAY 的第二次调用返回 true
     */
    public static synchronized boolean isFastDoubleClick(Activity activity) {
        long time = SystemClock.elapsedRealtime();
        // Elapsed real time ignores wall-clock changes; a rejected click keeps the old time, so
        // calls at 5000, 5600 and 6100 ms give false, true, false.
        if (lastClickTime != 0 && time - lastClickTime < MIN_CLICK_DELAY) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 格式化时间，精确到天
     */
    public static String getTodayStr() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }

    /**
     * 跑马灯文本按行拆分，空行不要
     */
    public static List<String> stringToList(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        // Splits on LF or CRLF and trims each line, so "a\r\n\n  b " gives [a, b].
        for (String line : text.split("\\r?\\n")) {
            if (!TextUtils.isEmpty(line.trim())) {
                list.add(line.trim());
            }
        }
        return list;
    }
}
