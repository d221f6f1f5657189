/*
 * Stand-in for the Tencent YSDK (not served by any registry; a sign-in and billing service):
 * only the members this project calls, enough for the channel code to run.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
