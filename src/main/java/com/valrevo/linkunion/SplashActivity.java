/*
 * Concrete splash that opens MainActivity when the splash ends, on a white background.
 */
package com.valrevo.linkunion;

import android.content.Intent;
import android.graphics.Color;

import com.obranex.ObraNexSplashActivity;

public class SplashActivity extends ObraNexSplashActivity {
    @Override
    public void onSplashStop() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // to it.
        finish();

    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#ffffffff");
    }
}
