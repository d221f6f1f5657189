/*
 * Ties the shared user logic of BaseUser to the YybSDK singleton, which getOwnerSDK returns on
 * every call.
 */
package com.dalrevex.cpsdk;

import com.obranex.base.BaseSDK;
import com.obranex.base.BaseUser;

/**
 * 用户相关接口
 */

public class ProxyUser extends BaseUser{
    @Override
    protected BaseSDK getOwnerSDK() {
        return YybSDK.getInstance();
    }
}
