/*
 * Stand-in for a YSDK internal that the guest login module calls; the YSDK itself is not rebuilt.
 */
package sdk.internal.core.impl.module.user.platform;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

public interface UserModule {
    UserLoginRet newLoginRecord();

    void init();

    WakeupRet handleIntent(Intent intent);

    void logout();

    void setUserListener(UserListener listener);

    void queryUserInfo(UserRelationListener listener);

    UserLoginRet getLoginRecord();

    Object getPlatform();

    void loginWithLocalRecord(boolean isSilent);

    void loginWithLaunchRecord();

    void loginWithCloudRecord(UserLoginRet ret);

    void loginWithWeChat();

    void login();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
