/*
 * Shared constants: the SDK version and log tag, service hosts, storage and config file keys, and
 * module flag names.
 */
package com.obranex.base;

public class Constants {
    public static final String UNIONSDK_VERSION = "6.0.2";
    /**
     * Built at class load; with version "6.0.2" the tag is "UnionSDK-6.0.2".
     */
    public static final String TAG = "UnionSDK-" + UNIONSDK_VERSION;
    /**
     * The three host fields are not final, so code can reassign them at runtime and later readers
     * see the new value.
     */
    public static String UNION_HOST = "https://center-api.union.example/";
    public static String UNION_H5_HOST = "https://h5game.union.example/androidFusion/";
    public static String SDK_API_HOST = "https://sdk-api.game-sdk.example/";
    public static final String USER_AGENT_NAME = "syNativeAndroid";

    public static final String SP_FIRST_RUN = "union_first_run";
    public static final String SP_DEVICEID = "union_deviceid";
    public static final String SP_IMEI = "union_imei";

    //union_sdk_config.properties
    public static final String ASSETS_UNION_SDK_CONFIG = "union_sdk_config.properties";

    //module config
    public static final String META_DATA_MODULE_TTAD = "OBRANEX_MODULE_TTAD";
    /**
     * Module constants are plain strings compared by value wherever they are looked up.
     */
    public static final String META_DATA_MODULE_MSA = "OBRANEX_MODULE_MSA";

}
