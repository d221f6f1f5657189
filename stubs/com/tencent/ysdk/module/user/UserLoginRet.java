/*
 * Stand-in for the Tencent YSDK (not served by any registry; a sign-in and billing service):
 * only the members this project calls, enough for the channel code to run.
 */
package com.tencent.ysdk.module.user;

import java.util.ArrayList;

public class UserLoginRet {
    public int ret;
    public int flag;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public ArrayList<UserToken> token = new ArrayList<>();
    protected String regChannel = "";
    protected int loginType;

    public UserLoginRet() {
    }

    /** 复制另一条记录；null 时得到空记录 */
    public UserLoginRet(UserLoginRet src) {
        if (src != null) {
            copyFrom(src);
        }
    }

    public void copyFrom(UserLoginRet src) {
        ret = src.ret;
        flag = src.flag;
        msg = src.msg;
        platform = src.platform;
        open_id = src.open_id;
        pf = src.pf;
        pf_key = src.pf_key;
        token = new ArrayList<>(src.token);
        regChannel = src.regChannel;
        loginType = src.loginType;
    }

    private String tokenOf(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t.value;
            }
        }
        return "";
    }

    public String getAccessToken() {
        return tokenOf(UserToken.ACCESS);
    }

    public String getPayToken() {
        return tokenOf(UserToken.PAY);
    }

    public String getRefreshToken() {
        return tokenOf(UserToken.REFRESH);
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform
                + ", open_id=" + open_id + ", loginType=" + loginType + "}";
    }
}
