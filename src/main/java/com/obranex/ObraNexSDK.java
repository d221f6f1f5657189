/*
 * Process-wide singleton facade that game code calls for SDK work: every login, pay, ad,
 * permission and activity-lifecycle method forwards unchanged to one IPresenter. Setup follows the
 * application lifecycle: onAppAttachBaseContext builds the application proxy listener through
 * SDKManager, then onAppCreate lets that listener run and creates the presenter. All forwarding
 * methods dereference mPresenter, so they may only be called after onAppCreate, and results of the
 * account and pay calls come back through the SDKCallBack given to setUnionNotifiers.
 */
package com.obranex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obranex.api.IApplicationListener;
import com.obranex.api.IPresenter;
import com.obranex.impl.SDKPresentImpl;
import com.obranex.manager.SDKManager;
import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;
import com.obranex.modle.UserInfo;
import com.obranex.module.TTAd.SYTTAdCallBack;

/**
 * @说明: SDK总管理类接口
 */

public class ObraNexSDK {


    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ObraNexSDK mInstance = null;
    /**
     * Stays null until onAppCreate and is never replaced after that.
     */
    private IPresenter mPresenter = null;
    /**
     * Null when SDKManager supplies no proxy; every proxy hook is skipped in that case.
     */
    private IApplicationListener listener = null;//application代理

    private ObraNexSDK() {
    }

    public static ObraNexSDK getInstance() {
        // The class lock is taken on every call, not just the first, so two threads can never each
        // create an instance.
        synchronized (ObraNexSDK.class) {
            if (mInstance == null) {
                mInstance = new ObraNexSDK();
            }
        }
        // Read after the synchronized block has made sure it is set.
        return mInstance;
    }

    /**
     * Runs from Application.attachBaseContext, so the listener already exists by the time
     * onAppCreate calls onProxyCreate on it.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        //application代理类实例化
        listener = SDKManager.getInstance(base).newApplicationInstance();
        //触发application的attachBaseContext生命周期
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
        // Runs even when no proxy listener was obtained.
        SDKManager.getManager().newInstanceProxy();
    }

    /**
     * The proxy's onProxyCreate runs first, while mPresenter is still null; the presenter is then
     * created and handed the application.
     */
    public void onAppCreate(Application application) {
        if (listener != null) {
            listener.onProxyCreate();
        }
        // A repeated call reuses the existing presenter rather than creating another.
        if (mPresenter == null) {
            mPresenter = new SDKPresentImpl();
        }
        mPresenter.onAppCreate(application);
    }

    /**
     * Only the application proxy hears configuration changes here; activity-level changes go
     * through onConfigurationChanged(Activity, Configuration).
     */
    public void onAppConfigurationChanged(Configuration config) {
        if (listener != null) {
            listener.onProxyConfigurationChanged(config);
        }
    }

    /**
     * 展示权限申请界面
     *
     * @param activity 当前Activity
     */
    public void showPermissionsDialog(Activity activity, final PermissionsListener ppl) {
        mPresenter.showPermissionsDialog(activity, ppl);
    }

    /**
     * 调用SDK前必须设置监听事件。
     *
     * @param callBack 回调监听
     */
    public void setUnionNotifiers(SDKCallBack callBack) {
        mPresenter.setUnionNotifiers(callBack);
    }

    /**
     * 初始化SDK
     *
     * @param activity 传递Activity,或返回主Activity
     */
    public void initSDK(Activity activity, String appID, String appKey) {
        // appID and appKey pass straight through without checks here; callers such as SdkHelper
        // screen out empty values first.
        mPresenter.init(activity, appID, appKey);
    }

    /**
     * 操作：登陆账号
     * 会回调onLoginResult方法，处理返回结果
     *
     * @param activity 传入当前的Activity
     */
    public synchronized void login(Activity activity) {
        // Synchronized on this instance, unlike the other calls, so two login requests are handed
        // to the presenter one at a time.
        mPresenter.login(activity);
    }

    /**
     * 操作：上送角色信息
     *
     * @param activity 传入当前的Activity
     * @param roleInfo 用户角色信息
     */
    public void setGameRoleInfo(Activity activity, SYRoleInfo roleInfo) {
        mPresenter.setGameRoleInfo(activity, roleInfo);
    }

    /**
     * 操作：注销账号
     *
     * @param activity 传入当前的Activity
     */
    public void logout(Activity activity) {
        mPresenter.logout(activity);
    }

    public boolean isHaveExitDialog() {
        return mPresenter.isHaveExitDialog();
    }

    /**
     * 操作：退出游戏
     *
     * @param activity 传递Activity,或返回主Activity
     */
    public void exit(Activity activity) {
        mPresenter.exit(activity);
    }

    /**
     * 操作：充值支付
     * 支付返回在onPayResult回调返回
     *
     * @param activity 传入当前的Activity
     * @param payInfo  支付信息
     * @param roleInfo 用户角色信息
     */
    public void pay(Activity activity, SYOrderInfo payInfo, SYRoleInfo roleInfo) {
        mPresenter.pay(activity, payInfo, roleInfo);
    }

    ///////////////////////////////////////////////////////---穿山甲广告---///////////////////////////////////////////////////////////////////////////////////////

    public void testAPI(Activity activity) {
        mPresenter.testAPI(activity);
    }

    /**
     * 显示穿山甲激励广告视频
     * adType 广告类型
     */
    public void showTTAdRewardVideo(Activity activity, int adType, SYTTAdCallBack.RewardVideoCallBack video) {
        // adType and the callback pass through unchanged; the presenter decides what each adType
        // value means.
        mPresenter.showTTAdRewardVideo(activity, adType, video);
    }

    /**
     * 显示穿山甲全屏广告视频
     * adType 广告类型
     */
    public void showTTAdFullScreenVideo(Activity activity, int adType, SYTTAdCallBack.FullScreenVideoCallBack video) {
        mPresenter.showTTAdFullScreenVideo(activity, adType, video);
    }


    ///////////////////////////////////////////////////////---所有activity方法需要SDK执行---///////////////////////////////////////////////////////////////////////////////////////
    public void onCreate(Activity activity) {
        // Host activities call each of these from the matching Activity callback; every one passes
        // the activity and its arguments to the presenter unchanged.
        mPresenter.onCreate(activity);
    }

    public void onStart(Activity activity) {
        mPresenter.onStart(activity);
    }

    public void onPause(Activity activity) {
        mPresenter.onPause(activity);
    }

    public void onResume(Activity activity) {
        mPresenter.onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mPresenter.onNewIntent(activity, intent);
    }

    public void onStop(Activity activity) {
        mPresenter.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mPresenter.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        mPresenter.onRestart(activity);
    }

    public void onBackPressed(Activity activity) {
        mPresenter.onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration config) {
        mPresenter.onConfigurationChanged(activity, config);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        mPresenter.onSaveInstanceState(activity, outState);
    }

    public void handleIntent(Activity activity) {
        mPresenter.handleIntent(activity);
    }

    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String[] permissions, int[] grantResults) {
        // The request code and both arrays reach the presenter as received, so the host must
        // forward this from its own onRequestPermissionsResult.
        mPresenter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    //////////////////////////////////////////////---所有activity方法结束---////////////////////////////////////////////////////////////////

    /**
     * 回调结果接口
     */
    public interface SDKCallBack {
        /**
         * 初始化结果回调
         */
        void onInitResult(int intCode);

        /**
         * 登录结果
         */
        void onLoginResult(UserInfo userInfo);

        /**
         * 切换账号结果
         */
        void onSwitchAccount(UserInfo userInfo);


        /**
         * 注销结果
         */
        void onLogoutResult(int intCode);

        /**
         * 退出游戏
         */
        void onExit();

        /**
         * 充值返回
         */
        void onPayResult(int code);
    }

    /**
     * 权限申请界面监听器
     */
    public interface PermissionsListener {

        void agree();

        void disagree();
    }
}
