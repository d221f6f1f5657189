/*
 * Stand-in for the Tencent YSDK (not served by any registry; a sign-in and billing service):
 * only the members this project calls, enough for the channel code to run.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
