/*
 * Stand-in for the Tencent YSDK (not served by any registry; a sign-in and billing service):
 * only the members this project calls, enough for the channel code to run.
 */
package com.tencent.ysdk.module.user;

public class UserToken {
    public static final int ACCESS = 1;
    public static final int PAY = 2;
    public static final int REFRESH = 3;
    public static final int GUEST = 5;

    public int type;
    public String value;

    public UserToken() {
    }

    public UserToken(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
