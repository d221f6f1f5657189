/*
 * Stand-in for the Tencent YSDK (not served by any registry; a sign-in and billing service):
 * only the members this project calls, enough for the channel code to run.
 */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    /** 1 提示，2 提示后下线，3 网页弹窗 */
    public int type;
    public int modal;
    public String title = "";
    public String content = "";
    public String url = "";
}
