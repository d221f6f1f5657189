/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import java.util.HashMap;
import java.util.Map;

/** 按窗口模式管理浏览器窗口 */
public class f {
    static final Map<Integer, e> windows = new HashMap<>();

    /** 关闭该模式的窗口 */
    public static void a(int windowMode) {
        e window = windows.remove(windowMode);
        if (window != null) {
            window.closed = true;
        }
    }

    public static e c(int windowMode) {
        return windows.get(windowMode);
    }
}
