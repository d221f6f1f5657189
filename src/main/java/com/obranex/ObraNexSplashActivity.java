/*
 * Base splash screen: on create it makes the window full-screen and edge-to-edge, then either
 * shows a full-screen image from the app's drawables or, if that drawable is absent, calls
 * onSplashStop at once. Subclasses decide what happens next and which color sits behind the image;
 * a pending timer is dropped in onDestroy.
 */
package com.obranex;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Full-screen splash that shows the drawable obranex_splash_img for two seconds, then calls
 * onSplashStop.
 */
public abstract class ObraNexSplashActivity extends Activity {
    private ImageView m_iv_bg;
    private RelativeLayout mLayout;//展示容器
    /**
     * Created during construction on the main thread, so the delayed runnable also runs on the
     * main thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before any setContentView, which startSplash calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // KitKat and later also make the status bar translucent so content draws beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //刘海屏全屏显示FLAG
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets the window extend into a notch along the short screen edges on
            // Android P and later.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        startSplash();
    }

    /**
     * 开始展示闪屏
     */
    public void startSplash() {
        // getIdentifier returns 0 when no drawable of that name exists in this package; then no
        // layout is set and onSplashStop runs immediately, with no delay.
        if (getResources().getIdentifier("obranex_splash_img", "drawable", getPackageName()) == 0) {
            onSplashStop();//启动界面图片不存在
        } else {

            mLayout = new RelativeLayout(this);
            mLayout.setBackgroundColor(getBackgroundColor());

            m_iv_bg = new ImageView(this);
            //添加背景图片
            m_iv_bg.setImageResource(getResources().getIdentifier("obranex_splash_img", "drawable", getPackageName()));
            // CENTER_CROP scales the image, keeping its aspect ratio, until it covers the whole
            // view, cropping whatever overflows.
            m_iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mLayout.addView(m_iv_bg, imageParams);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            //设置显示容器视图
            setContentView(mLayout, layoutParams);

            //创建一个handler,在两秒后运行run方法，进入主activity
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSplashStop();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left early (back, or recreated on rotation) does not go on to onSplashStop.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 加载结束
     */
    public abstract void onSplashStop();

    /**
     * @return 设置背景颜色
     */
    public abstract int getBackgroundColor();

}
