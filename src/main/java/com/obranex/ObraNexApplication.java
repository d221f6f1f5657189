/*
 * Application subclass that hands its three lifecycle hooks to the ObraNexSDK singleton; Android
 * calls attachBaseContext before onCreate, so the SDK sets up its application proxy before it
 * builds its presenter.
 */
package com.obranex;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class ObraNexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ObraNexSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ObraNexSDK.getInstance().onAppAttachBaseContext(this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        ObraNexSDK.getInstance().onAppConfigurationChanged(config);
    }

}
