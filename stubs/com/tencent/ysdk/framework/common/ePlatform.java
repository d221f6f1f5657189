/*
 * Stand-in for the Tencent YSDK (not served by any registry; a sign-in and billing service):
 * only the members this project calls, enough for the channel code to run.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0), QQ(1), WX(2), Guest(7), MyApp(8);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
