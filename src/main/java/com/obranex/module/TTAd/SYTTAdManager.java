/*
 * Forwards ad calls to a single SYTTAdListener implementation loaded by class name at runtime.
 * initPlugin must succeed first; until then every other method does nothing and no callback is
 * ever invoked. The type constants are the values callers pass through as the type argument.
 */
package com.obranex.module.TTAd;

import android.app.Activity;
import android.app.Application;

public class SYTTAdManager {
    private static SYTTAdListener implListener;
    public static final int Ad_Type_RewardVideo = 1;
    public static final int Ad_Type_FullScreenVideo = 2;
    public static final int Ad_Type_Banner = 3;

    /**
     * Only the first successful load is kept; later calls are ignored once a plugin is set. The
     * class needs a public no-argument constructor, and a missing or non-instantiable class just
     * prints a stack trace and leaves the plugin unset.
     */
    public static void initPlugin(String clsName){
        if(implListener == null){
            Class<?> clsObject;
            try {
                clsObject = Class.forName(clsName);
                implListener =  (SYTTAdListener) clsObject.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static void doInit(Application application){
        if(implListener != null)
            implListener.doInit(application);
    }
    public static void preLoadAd(Activity activity, int type, String codeId){
        if(implListener != null)
            implListener.preLoadAd(activity,type,codeId);
    }
    
    public static void showTTAdRewardVideo(Activity activity, int type, SYTTAdCallBack.RewardVideoCallBack listener){
        if(implListener != null)
            implListener.showTTAdRewardVideo(activity,type,listener);
    }
    public static void showTTAdFullScreenVideo(Activity activity, int type,SYTTAdCallBack.FullScreenVideoCallBack listener){
        if(implListener != null)
            implListener.showTTAdFullScreenVideo(activity,type,listener);
    }
}
