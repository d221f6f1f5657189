/*
 * Default channel SDK: it implements both ISDK and IActivityListener with bodies that either do
 * nothing, return empty or false, or report success straight to the stored callback. init wires in
 * the presenter and connector and copies the presenter's callback, and that call must come before
 * initSDK, logout or exit, which dereference the callback. Subclasses such as DefaultSDK override
 * the parts they need and inherit the fields set here. getInstance lazily creates one shared
 * instance, which BaseUser falls back to.
 */
package com.obranex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.obranex.ObraNexSDK;
import com.obranex.SYReturnCode;
import com.obranex.api.IActivityListener;
import com.obranex.api.IConnector;
import com.obranex.api.IPresenter;
import com.obranex.api.ISDK;
import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;

public class BaseSDK implements ISDK, IActivityListener {

    /**
     * Created on the first getInstance call; DefaultSDK keeps its own separate static instance.
     */
    private static BaseSDK instance;
    public ObraNexSDK.SDKCallBack mSDKCallBack;
    public IPresenter iPresenter;
    public IConnector iConnector;


    public static BaseSDK getInstance() {
        if (instance == null) {
            instance = new BaseSDK();
        }
        return instance;
    }


    /**
     * Stores both collaborators and copies the presenter's callback once, so a later change to the
     * presenter's callback is not seen here.
     */
    public void init(IPresenter iPresenter, IConnector iConnector) {
        Log.d(Constants.TAG, "BaseSDK init");
        this.iPresenter = iPresenter;
        this.iConnector = iConnector;
        mSDKCallBack = iPresenter.getSDKCallBack();
    }

    /**
     * Always false here; nothing in this class overrides that.
     */
    public boolean isCreateOrder() {
        return false;
    }

    @Override
    public void initSDK(Activity activity) {
        Log.d(Constants.TAG, "BaseSDK initSDK");
        // Reports success at once, with no connector call or network step.
        mSDKCallBack.onInitResult(SYReturnCode.SUCCESS);
    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public void pay(Activity activity, SYOrderInfo orderInfo, SYRoleInfo roleInfo, String orderNo) {

    }

    @Override
    public void setGameRoleInfo(Activity activity, SYRoleInfo roleInfo) {

    }

    @Override
    public void logout(Activity activity) {
        // Succeeds without clearing any state, unlike DefaultSDK.logout.
        mSDKCallBack.onLogoutResult(SYReturnCode.SUCCESS);
    }

    @Override
    public boolean isHaveExitDialog() {
        return false;
    }

    /**
     * Fires onExit directly, matching isHaveExitDialog returning false.
     */
    @Override
    public void exit(Activity activity) {

        mSDKCallBack.onExit();
    }

    @Override
    public String getChannelId() {
        // Empty string by default; DefaultSDK returns "1".
        return "";
    }


    @Override
    public void testAPI(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }


    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handleIntent(Activity activity) {

    }

    public void pay(Activity activity, SYOrderInfo orderInfo, SYRoleInfo roleInfo) {
        //do nothing
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public String getOaid(Context context) {
        // Empty string rather than null, so callers can concatenate it without a null check.
        return "";
    }


}
