/*
 * Static helpers for the game bridge: reading manifest meta-data, turning a URL query string into
 * a JSON string of decoded values, and allowing the permissions explanation dialog at most once
 * per calendar day.
 */
package com.valrevo.linkunion.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SYUtils {

    private static final String DEFAULT_SP_NAME = "obranex_sp_default_key";

    /**
     * 获取 Application 的 metaData 数据
     * @param key 例如： instrument_package 参数
     */
    public static String getMetaData(Context context, String key) {
        String res = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                // Any meta-data type becomes text by string concatenation, so an integer value 123
                // comes back as "123"; missing keys and exceptions leave res as "".
                res = appInfo.metaData.get(key) + "";
            } else {
                Log.e("SYUtils", "The meta-data key is not exists. key = " + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getUrlParam(String url) {
        // Everything after the first '?' is taken; with no '?', indexOf gives -1 and the whole
        // string is parsed, so "a=1&b=2" and "x?a=1&b=2" both give {"a":"1","b":"2"}.
        String param = url.substring(url.indexOf("?") + 1, url.length());
        String[] keyValues = param.split("&");
        JSONObject json = new JSONObject();
        if (keyValues.length > 0) {
            for (String kv : keyValues) {
                String[] keyValue = kv.split("=");
                // Pairs with no '=' or an empty value are dropped, because split removes trailing
                // empty strings: "a=" yields just ["a"].
                if (keyValue.length >= 2) {
                    String key = keyValue[0];  //第一个为键值

                    // Only the part before a second '=' is URL-decoded; later parts are appended
                    // as they are, so b=c%20d=e gives "c d=e".
                    String value = getDecodeStr(keyValue[1]);
                    for (int i = 2; i < keyValue.length; i++){
                        //如果出现第一个 = 之后还有 = 的情况，继续合并值，达到高容错性
                        value = value + "=" + keyValue[i];
                    }
                    try {
                        json.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            String[] keyValue = param.split("=");  //只有一个参数的情况
            String key = keyValue[0];  //第一个为键值
            String value = getDecodeStr(keyValue[1]);
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public static String getDecodeStr(String value){
        String reVal = "";
        try {
            // Returns "" when decoding fails, such as on a malformed % escape.
            reVal = URLDecoder.decode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reVal;
    }

    /**
     * 判断是否显示权限说明框
     */
    public static boolean isShowPermissionsDialog(Context cxt) {
        SharedPreferences sp = cxt.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        String permissions_dialog_time = sp.getString("permissions_dialog_time", null);
        // Returns true the first time it is called on each calendar day and stores that day, so
        // the check itself uses up the day's showing; later calls that day return false.
        if (TextUtils.isEmpty(permissions_dialog_time) || !permissions_dialog_time.equals(getTodayStr())) {

            SharedPreferences.Editor edit = sp.edit();
            edit.putString("permissions_dialog_time", getTodayStr());
            edit.apply();

            return true;
        }
        return false;
    }

    /**
     * 格式化时间，精确到天
     */
    public static String getTodayStr() {
        // yyyy-MM-dd in the device's default time zone, so the day rolls over at local midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }
}
