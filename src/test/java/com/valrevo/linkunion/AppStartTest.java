/*
 * Walks the app's launch as a person would see it, from SplashActivity to the channel's login
 * screen. The splash starts MainActivity after two seconds and finishes; MainActivity shows a
 * LoadingView over the game WebView, then a consent dialog whose agree button leads to init
 * against env.server, and finally either a YSDK popup or a LoginFragment. Each step prints a line
 * through step and saves a PNG through screenshot. NATIVE graphics mode makes View.draw paint real
 * pixels into the bitmap.
 */
package com.valrevo.linkunion;

import static com.obranex.TestEnv.idleFor;
import static com.obranex.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obranex.TestEnv;
import com.obranex.manager.DataManager;
import com.obranex.manager.PermissionsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as a person sees it, up to the channel's login screen: prints each step and
 * saves a PNG of each screen under target/screenshots. Also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule
    public final TestEnv env = new TestEnv();

    private static void step(String text) {
        System.out.println("[start] " + text);
    }

    private static void screenshot(View root, String name) throws Exception {
        // Bitmap.createBitmap throws on a zero width or height, which a view not yet laid out can
        // report, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the folder; the default is relative to the
        // working directory.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        // The result is ignored; if the folder cannot be made, the FileOutputStream below throws
        // instead.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("screen saved: " + new File(dir, name + ".png"));
    }

    @Test
    public void startRunsFromSplashToTheLoginScreen() throws Exception {
        step("union server stand-in at " + env.server.host());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Relies on the splash layout: a RelativeLayout as the content frame's first child,
        // holding the image as its own first child.
        ImageView image = (ImageView) ((RelativeLayout) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(image.getDrawable() != null);
        step("SplashActivity shows obranex_splash_img");
        screenshot(splash.getWindow().getDecorView(), "1-splash");
        // Nothing has started at 1900 ms but MainActivity has at 2000 ms, which pins the splash
        // delay inside that last 100 ms.
        idleFor(1900);
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        idleFor(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        step("after 2 s: MainActivity started, splash finished");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RelativeLayout rootView = main.findViewById(R.id.rootView);
        // The last child draws on top, so the loading cover sits above the game WebView.
        assertTrue(rootView.getChildAt(rootView.getChildCount() - 1) instanceof LoadingView);
        step("MainActivity shows the loading cover over the game WebView");
        screenshot(main.getWindow().getDecorView(), "2-loading");

        // The dialog does not appear at once, so the test polls for it instead of reading it right
        // after setup.
        waitFor("consent", () -> ShadowDialog.getLatestDialog() != null);
        step("consent dialog (fresh install): agreement " + PermissionsManager.getInstance().mAgreement
                + ", privacy " + PermissionsManager.getInstance().mPrivacy + " from the union server");
        View consent = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        screenshot(consent, "3-consent");
        // The right-hand button is the agree button.
        consent.findViewById(R.id.obranex_btn_right).performClick();
        step("agree tapped");

        waitFor("init", () -> DataManager.getInstance().isInitSuccess);
        // lastParams holds the most recent query parameters, keyed by request path.
        step("init: api/c/init answered 0 (app id " + env.server.lastParams.get("api/c/init").get("productId") + ")");
        // Runs the main-looper tasks already posted, so the login screen that follows init exists
        // before it is looked up.
        idleFor(0);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        // Which screen appears depends on the channel: a popup when one is showing, otherwise the
        // fragment tagged LoginFragment.
        View login = popup != null ? popup.getContentView()
                : main.getFragmentManager().findFragmentByTag("LoginFragment").getView();
        assertTrue(login != null);
        step("login screen shown (" + (login.findViewById(R.id.cpsdk_btn_login_qq) != null ? "YSDK QQ/WX popup" : "LoginFragment")
                + "): waiting for a person");
        screenshot(login.getRootView(), "4-login");
    }
}
