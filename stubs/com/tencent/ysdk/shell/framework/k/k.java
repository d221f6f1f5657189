/*
 * Stand-in for a YSDK internal that the guest login module calls; the YSDK itself is not rebuilt.
 */
package com.tencent.ysdk.shell.framework.k;

import android.os.Handler;

import com.tencent.ysdk.shell.framework.d;

import sdk.internal.core.impl.module.user.platform.guest.request.TokenCheckRequest;

/** 发送请求：在工作 looper 上处理，再把应答交给请求的回调 */
public class k {
    private static final k INSTANCE = new k();

    public static k a() {
        return INSTANCE;
    }

    public void a(final TokenCheckRequest request) {
        new Handler(d.m().a(0)).post(new Runnable() {
            @Override
            public void run() {
                request.callback.a(request.execute());
            }
        });
    }
}
