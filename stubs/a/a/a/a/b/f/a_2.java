/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package a.a.a.a.b.f;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 线程工具：a 在主线程执行，b 在后台执行 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void b(Runnable runnable) {
        background.execute(runnable);
    }
}
