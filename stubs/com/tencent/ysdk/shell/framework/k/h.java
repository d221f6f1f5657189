/*
 * Stand-in for a YSDK internal that the guest login module calls; the YSDK itself is not rebuilt.
 */
package com.tencent.ysdk.shell.framework.k;

/** 请求回调 */
public interface h {
    void a(Object obj);
}
