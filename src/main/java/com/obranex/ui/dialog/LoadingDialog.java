/*
 * Full-screen loading indicator with a spinning image and optional tip text. The static show and
 * hide methods manage one shared instance. show creates and displays a new dialog unless the
 * activity is finishing or the current one is still showing. hide dismisses it and drops the
 * reference. Touch outside and the base cancel logic are turned off, and the back key is handled
 * in onKeyDown.
 */
package com.obranex.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranex.ui.ResLoader;

public class LoadingDialog extends Dialog {
    private final Animation animation;
    private boolean canNotCancel;
    /**
     * Holds the dialog last created by show, and becomes null after hide.
     */
    private static LoadingDialog loadDialog;

    public static void show(Context activity) {
        show(activity, "");
    }

    public static void show(Context activity, String message) {
        show(activity, message, false);
    }

    public static void show(Context activity, String message, boolean canNotCancel) {
        if (activity instanceof Activity) {
            if (((Activity) activity).isFinishing()) {
                return;
            }

        }

        // A second show while one is visible is ignored, along with its message and flag.
        if (loadDialog != null && loadDialog.isShowing()) {
            return;
        }

        loadDialog = new LoadingDialog(activity, message, canNotCancel);
        loadDialog.show();
    }

    public static void hide(Context activity) {
        try {
            // Dismissed whether or not its activity is finishing, or its window leaks; a failing
            // dismiss is caught below.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even when dismiss throws, so the next show starts a fresh dialog.
            loadDialog = null;
        }
    }

    public LoadingDialog(Context context, String message, boolean canNotCancel) {
        super(context, ResLoader.get(context).style("obranex_fullscreen_style"));
        setContentView(ResLoader.get(context).layout("obranex_dialog_loading"));
        this.canNotCancel = canNotCancel;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // With a null or empty message, the tip view keeps the visibility set in the layout.
        if (message != null && message.length() > 0) {
            TextView tipTextView = (TextView) findViewById(ResLoader.get(context).id("obranex_tv_load_tip"));// 提示文字
            tipTextView.setText(message);// 设置加载信息
            tipTextView.setVisibility(View.VISIBLE);// 显示提示文字
        }
        ImageView iv = (ImageView) findViewById(ResLoader.get(context).id("obranex_iv_load_image"));
        // One full turn about the image's center every 2000 ms, repeated until cancelled.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        iv.startAnimation(animation);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless rotation once the window is gone.
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the flag set, back dismisses the dialog directly, bypassing setCancelable(false);
        // otherwise the key goes to Dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && canNotCancel) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
