/*
 * Defines what a pluggable ad implementation provides: init, preloading by type and code id, and
 * showing reward or full-screen videos with callbacks.
 */
package com.obranex.module.TTAd;

import android.app.Activity;
import android.content.Context;

public interface SYTTAdListener {
    void doInit(Context context);
    void preLoadAd(Activity activity, int type, String codeId);
    void showTTAdRewardVideo(Activity activity, int type, SYTTAdCallBack.RewardVideoCallBack listener);
    void showTTAdFullScreenVideo(Activity activity,int type, SYTTAdCallBack.FullScreenVideoCallBack listener);
}
