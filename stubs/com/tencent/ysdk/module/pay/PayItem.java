/*
 * Stand-in for the Tencent YSDK (not served by any registry; a sign-in and billing service):
 * only the members this project calls, enough for the channel code to run.
 */
package com.tencent.ysdk.module.pay;

public class PayItem {
    public String id;
    public String name;
    public String desc;
    public int price;
    public int num;
}
