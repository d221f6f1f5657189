/*
 * Process-wide holder for the app context, main activity, app id and app key, created lazily under
 * a class lock.
 */
package com.obranex.base;

import android.app.Activity;
import android.content.Context;

public final class UnionAppInfo {

    private static UnionAppInfo instance;

    /**
     * Public fields start null and stay so until code assigns them; the getters return them
     * unchanged.
     */
    public Context appContext = null;
    public Activity mainActivity = null;
    public String appId;
    public String appKey;


    public static UnionAppInfo get() {
        synchronized (UnionAppInfo.class) {
            if (instance == null) {
                instance = new UnionAppInfo();
            }
        }
        return instance;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

}
