/*
 * Routes oaid lookups to a SYMSAListener loaded by class name, falling back to the base SDK's own
 * getOaid when no plugin is loaded. The static methods share one plugin field; the instance
 * created lazily by getInstance holds no state of its own.
 */
package com.obranex.module.oaid;

import android.content.Context;

import com.obranex.manager.SDKManager;

public class SYMSAManager {
    private static SYMSAManager mInstance;
    private static SYMSAListener implListener;

    public static SYMSAManager getInstance() {
        synchronized (SYMSAManager.class) {
            if (mInstance == null) {
                mInstance = new SYMSAManager();
            }
        }
        return mInstance;
    }

    /**
     * Keeps only the first successfully created plugin; a failed load prints a stack trace and
     * leaves getOaid on the fallback path.
     */
    public static void initPlugin(String clsName){
        if(implListener == null){
            Class<?> clsObject;
            try {
                clsObject = Class.forName(clsName);
                implListener =  (SYMSAListener) clsObject.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static void doInit(Context context){
        if(implListener != null)
            implListener.doInit(context);
    }

    public static String getOaid(Context context){
        if(implListener != null)
            return implListener.getOaid(context);
        else
            return SDKManager.getManager().getBaseSDK().getOaid(context);
    }
}
