/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package a.a.a.a.c.f;

import com.tencent.ysdk.api.YSDKApi;

import user.guest.GuestUserModule;

/** 游客登录（经 GuestUserModule）和实名注册入口 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private int registerRequests;

    public static a_2 b() {
        return INSTANCE;
    }

    public void k() {
        GuestUserModule module = new GuestUserModule();
        module.setUserListener(YSDKApi.getUserListener());
        module.init();
        module.login();
    }

    /** 打开实名注册：替身只记下请求次数 */
    public void f() {
        registerRequests++;
    }

    public int getRegisterRequests() {
        return registerRequests;
    }
}
