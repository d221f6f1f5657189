/*
 * Hooks that relay Application base-context attachment, creation and configuration changes to a
 * proxy.
 */
package com.obranex.api;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
