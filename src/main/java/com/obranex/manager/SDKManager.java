/*
 * Builds the SDK's central object once from a Context: stores the context in UnionAppInfo, loads
 * manifest meta-data and SDK config through PluginFactory, and chooses the channel implementation.
 * Optional channel and application classes are found by reflection under fixed names; without a
 * channel class DefaultSDK is used. getInstance(context) must run before getManager, which
 * otherwise throws a NullPointerException with a message. newInstanceProxy then starts the
 * optional plugins named in the meta-data.
 */
package com.obranex.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.obranex.api.IApplicationListener;
import com.obranex.base.BaseSDK;
import com.obranex.base.BaseUser;
import com.obranex.base.Constants;
import com.obranex.base.DefaultSDK;
import com.obranex.base.SDKParams;
import com.obranex.base.UnionAppInfo;
import com.obranex.module.TTAd.SYTTAdManager;
import com.obranex.module.oaid.SYMSAManager;
import com.obranex.plugin.PluginFactory;

import java.util.Objects;

public class SDKManager {

    private static SDKManager mInstance;
    private BaseSDK mBaseSDK;
    private Bundle metaData;
    private SDKParams sdkConfig;
    private SDKManager(Context context){
        UnionAppInfo.get().appContext = context;
        metaData = PluginFactory.getInstance().getMetaData(context);
        sdkConfig = PluginFactory.getInstance().getSDKConfig(context);
        if(newBaseSDKInstance() != null){
            mBaseSDK = newBaseSDKInstance();
        }else{
            mBaseSDK = DefaultSDK.getInstance();
        }
    }

    public static SDKManager getInstance(Context context){
        if(mInstance == null){
            mInstance = new SDKManager(context);
        }
        return mInstance;
    }

    /**
     * Unlike getInstance, never creates the instance, so it works only after a call with a
     * context.
     */
    public static SDKManager getManager() {
        Objects.requireNonNull(mInstance, "Please create(context) method before SDKManager use");
        return mInstance;
    }

    public Bundle getMetaData(){
        return metaData;
    }

    public SDKParams getSDKConfig(){
        return sdkConfig;
    }

    public BaseSDK getBaseSDK(){
        return mBaseSDK;
    }

    /**
     * 通过反射创建可选的ProxyApplication实例，找不到时返回null
     */
    public IApplicationListener newApplicationInstance(){
        // Returns null when the class is absent or cannot be instantiated; each caught case logs
        // the same message, and newInstance needs an accessible no-argument constructor.
        try {
            Class applicationClass = Class.forName("com.dalrevex.cpsdk.ProxyApplication");
            return (IApplicationListener)applicationClass.newInstance();
        } catch (ClassNotFoundException e) {
            Log.d(Constants.TAG, "Didn't find class ProxyApplication");
        } catch (InstantiationException e) {
            Log.d(Constants.TAG, "Didn't find class ProxyApplication");
        } catch (IllegalAccessException e) {
            Log.d(Constants.TAG, "Didn't find class ProxyApplication");
        }
        return null;
    }

    /**
     * 引入第三方SDK渠道
     */
    public BaseSDK newBaseSDKInstance() {
        try {
            // The loaded class is cast to BaseUser, and its getBaseSDK supplies the channel
            // implementation.
            Class userClass = Class.forName("com.dalrevex.cpsdk.ProxyUser");
            BaseUser baseUser = (BaseUser) userClass.newInstance();
            return baseUser.getBaseSDK();
        } catch (ClassNotFoundException e) {
            Log.d(Constants.TAG, "Didn't find class ProxyUser");
        } catch (InstantiationException e) {
            Log.d(Constants.TAG, "Didn't find class ProxyUser");
        } catch (IllegalAccessException e) {
            Log.d(Constants.TAG, "Didn't find class ProxyUser");
        }
        return null;
    }

    /**
     * 创建插件工具类实例（MSA、TTAd等）
     */
    public void newInstanceProxy(){
        // Each plugin starts only when its meta-data key is present, with that key's string value
        // passed to initPlugin; metaData must be non-null here.
        if(metaData.containsKey(Constants.META_DATA_MODULE_MSA)){
            String kMSAProxy = metaData.getString(Constants.META_DATA_MODULE_MSA);
            Log.d(Constants.TAG, "kMSAProxy = " + kMSAProxy);
            SYMSAManager.initPlugin(kMSAProxy);
        }

        if(metaData.containsKey(Constants.META_DATA_MODULE_TTAD)){
            String TTAdProxy = metaData.getString(Constants.META_DATA_MODULE_TTAD);
            Log.d(Constants.TAG, "TTAdProxy = " + TTAdProxy);
            SYTTAdManager.initPlugin(TTAdProxy);
        }
    }
}
