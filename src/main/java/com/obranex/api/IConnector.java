/*
 * Calls an SDK makes to reach the union SDK service: server time, order checking, init, login,
 * payment, payment verification and role reporting; DefaultSDK uses initUnionSDK and
 * setRoleInfoUnionSDK.
 */
package com.obranex.api;

import android.app.Activity;

import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;

import java.util.SortedMap;

public interface IConnector {
    void getserverTime();

    void checkOrderUnionSDK(Activity activity);

    void initUnionSDK(Activity activity);

    /**
     * Login and payment verification take a SortedMap, so iterating the parameters yields keys in
     * sorted order.
     */
    void loginUnionSDK(Activity activity, SortedMap<String, String> params);

    void payUnionSDK(Activity activity, SYOrderInfo orderInfo, SYRoleInfo roleInfo);

    void verifyPayUnionSDK(Activity activity, SortedMap<String, String> params);

    void setRoleInfoUnionSDK(Activity activity, SYRoleInfo roleInfo);
}
