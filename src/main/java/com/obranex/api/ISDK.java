/*
 * Operations every channel SDK implementation provides: init, login, logout, exit, payment with an
 * order number, role reporting, channel id and an OAID lookup; BaseSDK supplies defaults and
 * DefaultSDK overrides them.
 */
package com.obranex.api;

import android.app.Activity;
import android.content.Context;

import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;

public interface ISDK {

    void initSDK(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    String getChannelId();

    boolean isHaveExitDialog();

    /**
     * orderNo is a separate argument from orderInfo; DefaultSDK passes only it on to the payment
     * screen.
     */
    void pay(Activity activity, SYOrderInfo orderInfo, SYRoleInfo roleInfo, String orderNo);

    void setGameRoleInfo(Activity activity, SYRoleInfo roleInfo);

    void testAPI(Activity activity);

    void login(Activity activity);

    String getOaid(Context context);
}
