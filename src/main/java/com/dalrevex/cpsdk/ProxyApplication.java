/*
 * Forwards each proxy lifecycle event from IApplicationListener to the matching Application
 * superclass method, then logs it under YybSDK.TAG.
 */
package com.dalrevex.cpsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.obranex.api.IApplicationListener;

public class ProxyApplication extends Application implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        // The Application's own onCreate runs only when the proxy event reaches this method.
        super.onCreate();
        Log.d(YybSDK.TAG, "onProxyCreate");
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d(YybSDK.TAG, "onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(YybSDK.TAG, "onProxyConfigurationChanged");
    }
}
