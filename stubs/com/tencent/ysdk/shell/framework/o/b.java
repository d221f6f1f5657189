/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package com.tencent.ysdk.shell.framework.o;

import com.tencent.ysdk.shell.framework.d;

/** 轻量版应用商店的版本，未安装为 "0" */
public class b {
    public static final String LITE_PACKAGE = "com.tencent.android.qqdownloader";

    public static String a() {
        try {
            return String.valueOf(d.m().d().getPackageManager().getPackageInfo(LITE_PACKAGE, 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }
}
