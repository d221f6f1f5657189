/*
 * Defines a pluggable provider that initializes itself and returns an oaid string.
 */
package com.obranex.module.oaid;

import android.content.Context;

public interface SYMSAListener {
    void doInit(Context context);
    String getOaid(Context context);
}
