/*
 * Reads SDK configuration from the application's manifest meta-data and from a properties file in
 * assets, falling back to an empty result rather than failing; callers reach it through one lazily
 * created shared instance.
 */
package com.obranex.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obranex.base.Constants;
import com.obranex.base.SDKParams;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取应用的 meta-data 和 assets 里的 SDK 配置。
 */
public class PluginFactory {

    private static PluginFactory mInstance;

    public static PluginFactory getInstance() {
        // Locking on every call means concurrent first calls still create one instance.
        synchronized (PluginFactory.class) {
            if (mInstance == null) {
                mInstance = new PluginFactory();
            }
        }
        return mInstance;
    }

    /**
     * Application 的 meta-data；没有时返回空 Bundle
     */
    public Bundle getMetaData(Context context) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Constants.TAG, "getMetaData error", e);
        }
        return new Bundle();
    }

    /**
     * assets/union_sdk_config.properties；没有时返回空配置
     */
    public SDKParams getSDKConfig(Context context) {
        Map<String, String> configs = new HashMap<>();
        try (InputStream in = context.getAssets().open(Constants.ASSETS_UNION_SDK_CONFIG)) {
            Properties properties = new Properties();
            // Loading completes before anything is copied, so a read error leaves the map empty
            // rather than partly filled.
            properties.load(in);
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            // A missing asset or any read error is only logged and yields SDKParams over an empty
            // map.
            Log.d(Constants.TAG, "no " + Constants.ASSETS_UNION_SDK_CONFIG);
        }
        return new SDKParams(configs);
    }
}
