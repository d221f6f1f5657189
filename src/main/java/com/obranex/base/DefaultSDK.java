/*
 * Built-in channel SDK used as the fallback implementation: it relies on the connector for init
 * and role reporting, shows its own login and payment fragments, clears DataManager on logout and
 * logs the lifecycle events. It inherits iConnector and mSDKCallBack from BaseSDK, so BaseSDK.init
 * must have run on this instance before initSDK, setGameRoleInfo or logout, or they fail on a null
 * field. The instance comes from its own getInstance, which creates it under a class lock.
 */
package com.obranex.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obranex.SYReturnCode;
import com.obranex.manager.DataManager;
import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;
import com.obranex.ui.fragment.LoginFragment;
import com.obranex.ui.fragment.PayFragment;

public class DefaultSDK extends BaseSDK {

    /**
     * Separate from BaseSDK's static instance: BaseSDK.getInstance and DefaultSDK.getInstance
     * return different objects.
     */
    private static DefaultSDK mInstance = null;
    public static final String TAG = "DefaultSDK";


    /**
     * Hides BaseSDK.getInstance; the lock makes the null check and creation atomic, so concurrent
     * first calls share one object.
     */
    public static DefaultSDK getInstance() {
        synchronized (DefaultSDK.class) {
            if (mInstance == null) {
                mInstance = new DefaultSDK();
            }
        }
        return mInstance;
    }

    @Override
    public void initSDK(Activity activity) {
        Log.i(TAG, "init");
        // Hands initialisation to the connector; unlike BaseSDK, no init result is reported here.
        iConnector.initUnionSDK(activity);
    }

    @Override
    public void login(final Activity activity) {
        Log.d(TAG, "login");
        // The fragment is built and shown on the UI thread, since fragment transactions must run
        // on the main thread; login may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginFragment fragment = new LoginFragment();
                // Not cancelable, so the user cannot dismiss login by back press or by touching
                // outside it.
                fragment.setCancelable(false);
                fragment.show(activity);
            }
        });
    }

    @Override
    public void setGameRoleInfo(Activity activity, SYRoleInfo roleInfo) {
        // roleInfo must be non-null, since getDataType is called on it before it reaches the
        // connector.
        Log.d(TAG, "setGameRoleInfo; dataType = " + roleInfo.getDataType());
        iConnector.setRoleInfoUnionSDK(activity, roleInfo);
    }

    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        // Clears stored data before the callback, so a listener reacting to logout already sees
        // the cleared state.
        DataManager.getInstance().clear();
        mSDKCallBack.onLogoutResult(SYReturnCode.SUCCESS);
    }

    @Override
    public boolean isHaveExitDialog() {
        Log.d(TAG, "isHaveExitDialog");
        return false;
    }

    @Override
    public void exit(Activity activity) {
        // Only logs; unlike BaseSDK.exit, no onExit callback is fired.
        Log.d(TAG, "exit");
    }

    @Override
    public void pay(Activity activity, SYOrderInfo orderInfo, SYRoleInfo roleInfo, String orderNo) {
        Log.d(TAG, "pay");
        Bundle arguments = new Bundle();
        // PayFragment receives the order number under the key "union_orderNo"; this runs on the
        // calling thread, unlike login.
        arguments.putString("union_orderNo", orderNo);
        PayFragment fragment = new PayFragment();
        fragment.setArguments(arguments);
        fragment.setCancelable(false);
        fragment.show(activity);
    }

    @Override
    public void testAPI(Activity activity) {
        // 15 * 5000.0 is the double 75000.0, cast to the long 75000 and logged.
        long  rc = (long) (15 * 5000.0);
        Log.i(Constants.TAG, "value = " + rc);
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
    }

    @Override
    public String getChannelId() {

        // Fixed channel id "1" in place of BaseSDK's empty string.
        return "1";
    }
}
