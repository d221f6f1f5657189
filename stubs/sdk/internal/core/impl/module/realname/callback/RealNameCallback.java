/*
 * Stand-in for a YSDK internal that the guest login module calls; the YSDK itself is not rebuilt.
 */
package sdk.internal.core.impl.module.realname.callback;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface RealNameCallback {
    void onSuccess();

    void onFailure(int flag);

    void onAntiAddict(AntiAddictRet ret);

    void onUnregistered();

    void onNeedRegister();
}
