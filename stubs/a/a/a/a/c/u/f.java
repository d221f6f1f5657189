/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package a.a.a.a.c.u;

import android.util.Log;

import java.util.Map;

/** 事件上报 */
public class f {
    public static void a(String event, int code, String msg, Map<String, String> ext, long time, boolean isReal,
                         c type, String extra) {
        Log.d("YSDK_REPORT", event + " " + code + " " + msg);
    }
}
