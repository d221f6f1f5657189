/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package com.tencent.ysdk.shell.framework.web.browser;

/** 一个窗口模式下的浏览器窗口 */
public class e {
    public boolean closeButtonHidden;
    public boolean closed;

    public e(int windowMode) {
        f.windows.put(windowMode, this);
    }

    /** 隐藏关闭按钮 */
    public void b() {
        closeButtonHidden = true;
    }
}
