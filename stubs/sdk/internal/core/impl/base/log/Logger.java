/*
 * Stand-in for a YSDK internal that the guest login module calls; the YSDK itself is not rebuilt.
 */
package sdk.internal.core.impl.base.log;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("YSDK", msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
