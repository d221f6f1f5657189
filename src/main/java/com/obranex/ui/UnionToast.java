/*
 * Shows a short toast from any thread by posting it to the main looper.
 */
package com.obranex.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * SDK 统一的提示；任意线程调用都在主线程显示。
 */
public class UnionToast {

    public static void showToast(final Context context, final String text) {
        // A null context is dropped silently, before anything is posted.
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
