/*
 * Facade a game calls into: it takes app credentials at init, holds the result callback and SDK
 * config, and exposes login, logout, exit, payment, role reporting, a permissions dialog, metadata
 * access and two ad-video calls. It also mirrors every IActivityListener lifecycle method so the
 * host activity can forward its events here, and adds onAppCreate for the Application.
 * BaseSDK.init keeps a reference to an IPresenter and reads getSDKCallBack once, storing the
 * result.
 */
package com.obranex.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obranex.ObraNexSDK;
import com.obranex.base.SDKParams;
import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;
import com.obranex.module.TTAd.SYTTAdCallBack;

public interface IPresenter {
    /**
     * appId and appKey are passed separately from the config returned by getSDKConfig.
     */
    void init(Activity activity, String appId, String appKey);

    /**
     * The callback given here is what BaseSDK.init reads back through getSDKCallBack; if none has
     * been set by then, BaseSDK's success and logout callbacks have no receiver.
     */
    void setUnionNotifiers(ObraNexSDK.SDKCallBack callBack);

    ObraNexSDK.SDKCallBack getSDKCallBack();

    SDKParams getSDKConfig();

    void login(Activity activity);

    void logout(final Activity activity);

    void exit(Activity activity);

    boolean isHaveExitDialog();

    /**
     * Unlike ISDK.pay, no order number is passed, so one has to be produced before the channel
     * SDK's pay is reached.
     */
    void pay(final Activity activity, SYOrderInfo orderInfo, SYRoleInfo roleInfo);

    void setGameRoleInfo(Activity activity, SYRoleInfo roleInfo);

    void showPermissionsDialog(Activity activity, ObraNexSDK.PermissionsListener listener);

    Bundle getMetaData();

    void testAPI(Activity activity);

    /**
     * The scene int and callback are passed through unchanged; their meaning depends on the
     * implementation.
     */
    void showTTAdFullScreenVideo(Activity activity, int scene, SYTTAdCallBack.FullScreenVideoCallBack callBack);

    void showTTAdRewardVideo(Activity activity, int scene, SYTTAdCallBack.RewardVideoCallBack callBack);

    void handleIntent(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Takes the Application rather than an Activity, so it can run before any activity exists.
     */
    void onAppCreate(Application application) ;
}
