/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package a.a.a.a.c.v;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

/** 把登录结果交给通过 YSDKApi 设置的用户监听 */
public class b {
    private static final b INSTANCE = new b();

    public static b c() {
        return INSTANCE;
    }

    public void b(UserLoginRet ret) {
        if (YSDKApi.getUserListener() != null) {
            YSDKApi.getUserListener().OnLoginNotify(ret);
        }
    }
}
