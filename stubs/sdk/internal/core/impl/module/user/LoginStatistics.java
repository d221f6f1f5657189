/*
 * Stand-in for a YSDK internal that the guest login module calls; the YSDK itself is not rebuilt.
 */
package sdk.internal.core.impl.module.user;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;

public class LoginStatistics {
    public static void report(int step, String value, ePlatform platform) {
        Log.d("YSDK_REPORT", "login step " + step + " " + value + " " + platform);
    }
}
