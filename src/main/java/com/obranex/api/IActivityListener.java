/*
 * Callbacks an SDK implements to receive a host activity's lifecycle, intent, result, permission,
 * configuration, state-saving and back-press events; BaseSDK implements them all as no-ops, and
 * DefaultSDK overrides some to log.
 */
package com.obranex.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IActivityListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Not an Android callback: takes no Intent, so an implementation reads whatever it needs from
     * the activity itself.
     */
    void handleIntent(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onBackPressed(Activity activity);
}
