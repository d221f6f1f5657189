/*
 * Stand-in for a YSDK internal that the guest login module calls; the YSDK itself is not rebuilt.
 */
package sdk.internal.core.impl.module.report;

import android.util.Log;

import java.util.Map;

public class LoginReporter {
    public static void reportSuccess(int code, String msg, int loginType, String openId, Map<String, String> ext,
                                     long requestTime, boolean isReal, ReportType type, String extra) {
        Log.d("YSDK_REPORT", "login success " + loginType + " " + openId + " " + ext);
    }

    public static void reportFailure(int code, String msg, int loginType, String openId, Map<String, String> ext,
                                     long requestTime, boolean isReal, ReportType type, String extra) {
        Log.d("YSDK_REPORT", "login failure " + code + " " + msg + " " + ext);
    }
}
