/*
 * Stand-in for the YSDK framework core (contexts, looper, channel, version, installed apps);
 * the YSDK itself is not rebuilt, so its host sets the contexts and channel through init().
 */
package com.tencent.ysdk.shell.framework;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;

public class d {
    public static final String VERSION = "1.0.0-stand-in";
    private static final d INSTANCE = new d();
    private Context activity;
    private String channel = "";
    private String offerId = "";

    /** 屏幕方向：1 横屏，2 竖屏 */
    public class Dir {
        public int a() {
            return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
        }
    }

    public static d m() {
        return INSTANCE;
    }

    public void init(Context activity, String channel, String offerId) {
        this.activity = activity;
        this.channel = channel;
        this.offerId = offerId;
    }

    /** 工作 looper */
    public Looper a(int which) {
        return Looper.getMainLooper();
    }

    /** 该平台的应用是否已安装 */
    public boolean b(ePlatform platform) {
        String pkg = platform == ePlatform.QQ ? "com.tencent.mobileqq"
                : platform == ePlatform.WX ? "com.tencent.mm" : "com.tencent.android.qqdownloader";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Context d() {
        return activity.getApplicationContext();
    }

    public Context g() {
        return activity;
    }

    public String h() {
        return channel;
    }

    public Dir j() {
        return new Dir();
    }

    public String o() {
        return offerId;
    }

    public String t() {
        return VERSION;
    }
}
