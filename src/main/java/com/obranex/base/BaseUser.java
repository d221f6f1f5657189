/*
 * Resolves which SDK to use: the subclass's own from getOwnerSDK, else the shared BaseSDK
 * singleton when that returns null.
 */
package com.obranex.base;

public abstract class BaseUser {
    public BaseSDK getBaseSDK() {
        BaseSDK sdk = getOwnerSDK();
        if (sdk != null) {
            return sdk;
        }
        return loadBaseSDK();
    }

    protected abstract BaseSDK getOwnerSDK();

    public BaseSDK loadBaseSDK() {
        return BaseSDK.getInstance();
    }

}
