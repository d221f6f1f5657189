/*
 * Stand-in for the Tencent YSDK (not served by any registry; a sign-in and billing service):
 * only the members this project calls, enough for the channel code to run.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    /** payState: 0 已支付，1 未完成 */
    public int ret;
    public int flag;
    public int payState;
    public int provideState;
    public int realSaveNum;
    public int platform;
    public String payChannel = "";
    public String extendInfo = "";
    public String ysdkExtInfo = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", realSaveNum=" + realSaveNum
                + ", ysdkExtInfo=" + ysdkExtInfo + "}";
    }
}
