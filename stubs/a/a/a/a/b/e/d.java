/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package a.a.a.a.b.e;

import android.util.Log;

/** 日志 */
public class d {
    public static void a(String msg) {
        Log.d("YSDK", msg);
    }

    public static void b(String msg) {
        Log.e("YSDK", msg);
    }

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
