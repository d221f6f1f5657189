/*
 * Sits behind the public SDK entry point: it holds the game's callback, wires an SDKConnectorImpl
 * to itself, and sends each call either to that server connector or to the channel SDK from
 * SDKManager. Calls are gated by shared DataManager state in a fixed order. Init needs the
 * callback set first, login needs isInitSuccess from a successful server init, and role reporting,
 * logout and pay need a non-empty cp_uid from login. Ad and OAID work goes to static managers, and
 * each activity lifecycle hook is forwarded unchanged to the channel SDK.
 */
package com.obranex.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.obranex.ObraNexSDK;
import com.obranex.api.IConnector;
import com.obranex.api.IPresenter;
import com.obranex.base.SDKParams;
import com.obranex.base.UnionAppInfo;
import com.obranex.manager.DataManager;
import com.obranex.manager.PermissionsManager;
import com.obranex.manager.SDKManager;
import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;
import com.obranex.module.TTAd.SYTTAdCallBack;
import com.obranex.module.TTAd.SYTTAdManager;
import com.obranex.module.oaid.SYMSAManager;
import com.obranex.ui.UnionToast;
import com.obranex.utils.Utils;

/**
 * SDK功能实现层
 */

public class SDKPresentImpl implements IPresenter {
    /**
     * Looked up once when this object is built; every getBaseSDK() call below goes through this
     * same manager.
     */
    private SDKManager sdkManager = SDKManager.getManager();  // 拿到当前的渠道SDK的实现类
    private IConnector mConnector;  // 具体逻辑处理的实现类
    private ObraNexSDK.SDKCallBack mSDKCallBack;

    public SDKPresentImpl() {
        // The connector gets this presenter so its responses can reach mSDKCallBack through
        // getSDKCallBack.
        mConnector = new SDKConnectorImpl(this);
        initData();
    }


    @Override
    public Bundle getMetaData() {
        return sdkManager.getMetaData();
    }

    @Override
    public SDKParams getSDKConfig() {
        return sdkManager.getSDKConfig();
    }

    @Override
    public ObraNexSDK.SDKCallBack getSDKCallBack() {
        // Null until setUnionNotifiers runs; the connector reads it on every response.
        return mSDKCallBack;
    }

    /**
     * Takes an Application instead of an Activity and sets up OAID before the ad manager.
     */
    @Override
    public void onAppCreate(Application application) {
        // 初始化MSA（OAID）
        SYMSAManager.doInit(application);

        // 初始化 AdSDK
        SYTTAdManager.doInit(application);
    }

    /**
     * 显示权限提示弹窗
     */
    @Override
    public void showPermissionsDialog(final Activity activity, final ObraNexSDK.PermissionsListener listener) {
        // Posted to the UI thread, so callers may invoke it from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionsManager.getInstance().showPermissionDialog(activity, listener);
            }
        });
    }

    @Override
    public void setUnionNotifiers(ObraNexSDK.SDKCallBack observer) {
        this.mSDKCallBack = observer;
    }

    @Override
    public void init(Activity activity, String appId, String appKey) {
        // App info is stored before the callback check, so it is filled in even when init stops at
        // the toast; the connector builds its public parameters from this mainActivity.
        UnionAppInfo.get().mainActivity = activity;
        UnionAppInfo.get().appId = appId;
        UnionAppInfo.get().appKey = appKey;

        // Without a callback nothing starts and isInitSuccess stays false, so login keeps refusing
        // with a toast.
        if (mSDKCallBack == null) {
            UnionToast.showToast(activity, "请先设置回调监听");
        } else {
            // Server time is fetched without waiting for it, and the channel SDK gets this
            // presenter and the connector before initSDK runs.
            mConnector.getserverTime();  // 获取服务器时间
            sdkManager.getBaseSDK().init(this, mConnector); // 初始化外部设置
            sdkManager.getBaseSDK().initSDK(activity); // 初始化外部SDK
        }
    }

    @Override
    public void login(Activity activity) {
        // Rapid repeat taps are dropped silently, with no toast and no callback.
        if (Utils.isFastDoubleClick(activity)) {
            return;
        }

        // isInitSuccess is set only by the connector, after the server init returns code 0.
        if (DataManager.getInstance().isInitSuccess) {
            sdkManager.getBaseSDK().login(activity);
        } else {
            UnionToast.showToast(activity, "请先初始化SDK");
        }
    }

    @Override
    public void setGameRoleInfo(final Activity activity, final SYRoleInfo roleInfo) {
        // 先判断是否登录
        if (TextUtils.isEmpty(DataManager.getInstance().cp_uid)) {
            UnionToast.showToast(activity, "请先登录SDK");
        } else {
            // The role is stored in DataManager before the channel SDK is asked to report it.
            DataManager.getInstance().mRoleInfo = roleInfo;
            sdkManager.getBaseSDK().setGameRoleInfo(activity, roleInfo);
        }
    }

    @Override
    public void logout(Activity activity) {
        // 先判断是否登录
        if (TextUtils.isEmpty(DataManager.getInstance().cp_uid)) {
            UnionToast.showToast(activity, "请先登录SDK");
        } else {
            sdkManager.getBaseSDK().logout(activity);
        }
    }

    @Override
    public boolean isHaveExitDialog() {
        return sdkManager.getBaseSDK().isHaveExitDialog();
    }

    @Override
    public void exit(Activity activity) {
        // Unlike logout, exit is passed on without checking login.
        sdkManager.getBaseSDK().exit(activity);
    }

    @Override
    public void pay(final Activity activity, SYOrderInfo orderInfo, SYRoleInfo roleInfo) {
        if (Utils.isFastDoubleClick(activity)) {
            return;
        }

        // 先判断是否登录
        if (TextUtils.isEmpty(DataManager.getInstance().cp_uid)) {
            UnionToast.showToast(activity, "请先登录SDK");
        } else {
            // 保存此次的订单
            DataManager.getInstance().mOrderInfo = orderInfo;

            // 正常调用接口
            mConnector.payUnionSDK(activity, orderInfo, roleInfo);
        }
    }

    @Override
    public void testAPI(Activity activity) {
        sdkManager.getBaseSDK().testAPI(activity);
    }

    /**
     * TT激励视频
     * @param activity              上下文
     * @param requestLoadActionCode 广告请求代码
     * @param callBack              TT激励视频回调接口
     */
    @Override
    public void showTTAdRewardVideo(Activity activity, int requestLoadActionCode,
                                    SYTTAdCallBack.RewardVideoCallBack callBack) {
        SYTTAdManager.showTTAdRewardVideo(activity, requestLoadActionCode, callBack);
    }

    /**
     * TT全屏视频广告
     *
     * @param activity           上下文
     * @param requestAdActionCode  广告请求代码
     * @param callBack             TT全屏视频回调接口
     */
    @Override
    public void showTTAdFullScreenVideo(Activity activity, int requestAdActionCode, SYTTAdCallBack.FullScreenVideoCallBack callBack) {
        SYTTAdManager.showTTAdFullScreenVideo(activity, requestAdActionCode, callBack);
    }

    @Override
    public void onCreate(Activity activity) {
        // These lifecycle hooks, down to onRequestPermissionsResult, forward to the channel SDK
        // without any init or login check.
        sdkManager.getBaseSDK().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        sdkManager.getBaseSDK().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        sdkManager.getBaseSDK().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        sdkManager.getBaseSDK().onResume(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        sdkManager.getBaseSDK().onNewIntent(activity, intent);
    }

    @Override
    public void onStop(Activity activity) {
        sdkManager.getBaseSDK().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        sdkManager.getBaseSDK().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        sdkManager.getBaseSDK().onRestart(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        sdkManager.getBaseSDK().onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        sdkManager.getBaseSDK().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdkManager.getBaseSDK().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        sdkManager.getBaseSDK().onSaveInstanceState(activity, outState);
    }

    @Override
    public void handleIntent(Activity activity) {
        sdkManager.getBaseSDK().handleIntent(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, final String[] permissions, final int[] grantResults) {
        sdkManager.getBaseSDK().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    private void initData() {
    }
}
