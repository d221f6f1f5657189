/*
 * Tests the demo shell around MainActivity, mostly by calling its WebViewClient directly.
 * startAndLogin finishes init and logs in through whichever login screen the channel shows, and
 * page feeds a URL to shouldOverrideUrlLoading as if the game page had navigated to it. The page's
 * replies are checked with pageHeard and the server's side with env.server's lastParams, roles and
 * orders. The last test serves a JSON file from a local HttpServer to check that
 * shouldInterceptRequest caches it.
 */
package com.valrevo.linkunion;

import static com.obranex.TestEnv.idleFor;
import static com.obranex.TestEnv.nextClick;
import static com.obranex.TestEnv.pageHeard;
import static com.obranex.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obranex.TestEnv;
import com.obranex.manager.DataManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The demo shell: login loads the game, page commands, back key and the web resource cache.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Rule
    public final TestEnv env = new TestEnv();

    /** 渠道登录界面：YSDK 弹窗点 QQ，或默认渠道的登录框 */
    private MainActivity startAndLogin() {
        MainActivity main = TestEnv.startMain();
        waitFor("init", () -> DataManager.getInstance().isInitSuccess);
        idleFor(0);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        if (popup != null) {
            popup.getContentView().findViewById(R.id.cpsdk_btn_login_qq).performClick();
        } else {
            View login = main.getFragmentManager().findFragmentByTag("LoginFragment").getView();
            ((EditText) login.findViewById(R.id.obranex_et_login_account)).setText("web");
            ((EditText) login.findViewById(R.id.obranex_et_login_password)).setText("pw");
            login.findViewById(R.id.obranex_btn_login).performClick();
        }
        waitFor("login", () -> main.mSdkHelper.mUserInfo != null);
        return main;
    }

    /**
     * True means the client took the URL as a command; false lets the WebView load it as a normal
     * page.
     */
    private static boolean page(MainActivity main, String url) {
        WebView webView = TestEnv.gameView(main);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void loginRemovesTheCoverAndLoadsTheGame() {
        MainActivity main = startAndLogin();
        RelativeLayout rootView = main.findViewById(R.id.rootView);
        // A single child left in rootView means the loading cover was removed.
        assertEquals(1, rootView.getChildCount());
        assertEquals(env.server.gameUrl, TestEnv.lastLoadedUrl(main));
    }

    @Test
    public void missingAppKeyToastsAndDoesNotInit() throws Exception {
        // Removes link_app_key from the app's meta-data before MainActivity starts, so startup
        // reads an empty value.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.remove("link_app_key");
        TestEnv.startMain();
        waitFor("toast", () -> "初始化参数为空，无法初始化游戏".equals(TestEnv.toast()));
        // No init request reached the server.
        assertNull(env.server.lastParams.get("api/c/init"));
    }

    @Test
    public void pageCommands() {
        MainActivity main = TestEnv.startMain();
        // Before login, the login command is still consumed but sends no code 1 callback to the
        // page.
        assertTrue(page(main, "aksyapi://login"));
        assertFalse(pageHeard("akresultcallback(1,'"));
        main = startAndLogin();
        // A command carried in the cmd parameter of an ordinary URL is recognised too.
        assertTrue(page(main, "http://x/?cmd=aksyapi://init"));
        assertTrue(pageHeard("akresultcallback(9,)"));
        page(main, "aksyapi://login");
        String uid = main.mSdkHelper.mUserInfo.getUid();
        assertTrue(pageHeard("akresultcallback(1,'{\"uid\":\"" + uid + "\",\"token\":\"" + main.mSdkHelper.mUserInfo.getToken() + "\"}')"));

        // roleName is the percent-encoded UTF-8 form of 勇者, which must arrive at the server
        // decoded.
        String role = "roleId=r9&roleName=%E5%8B%87%E8%80%85&roleLevel=5&serverId=s1&serverName=one";
        page(main, "aksyapi://createrole?" + role);
        // Roles are stored per cp_uid, and the type moves from 1 to 2 to 3 across create, level up
        // and enter game.
        waitFor("create role", () -> env.server.roles.containsKey(DataManager.getInstance().cp_uid));
        assertEquals("1", env.server.roles.get(DataManager.getInstance().cp_uid).get("type"));
        assertEquals("勇者", env.server.roles.get(DataManager.getInstance().cp_uid).get("roleName"));
        page(main, "aksyapi://roleuplevel?" + role.replace("roleLevel=5", "roleLevel=6"));
        waitFor("level up", () -> "2".equals(env.server.roles.get(DataManager.getInstance().cp_uid).get("type")));
        page(main, "aksyapi://entergame?" + role);
        waitFor("enter game", () -> "3".equals(env.server.roles.get(DataManager.getInstance().cp_uid).get("type")));
        // 缺少必填项：不上报
        page(main, "aksyapi://createrole?roleId=r9");
        idleFor(100);
        // Still the enter-game type 3, so the createrole without its required fields sent no new
        // role request.
        assertEquals("3", env.server.lastParams.get("api/c/role").get("type"));

        // Called before each pay command; the pay with goodsName and cpBill creates exactly one
        // order, with cpBill sent as cpOrderNo.
        nextClick();
        page(main, "aksyapi://pay?amount=6&goodsId=g1&goodsName=gold&cpBill=cp1&" + role);
        waitFor("order", () -> env.server.orders.size() == 1);
        assertEquals("cp1", env.server.lastParams.get("api/c/order").get("cpOrderNo"));
        nextClick();
        page(main, "aksyapi://pay?amount=6&goodsId=g1&" + role);
        idleFor(100);
        // The pay without goodsName and cpBill adds no order.
        assertEquals(1, env.server.orders.size());

        assertTrue(page(main, "aksyapi://realName"));
        // realName is consumed as a command, while an ordinary https page is left to the WebView.
        assertFalse(page(main, "https://game.example/next.html"));
    }

    @Test
    public void backKeyAsksAndHelperHideFinishes() {
        MainActivity main = TestEnv.startMain();
        // true means the back key is consumed and a quit dialog is shown instead of leaving at
        // once.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        // androidHelperHide finishes the activity without the dialog being answered.
        main.androidHelperHide();
        assertTrue(main.isFinishing());
    }

    @Test
    public void webClientServesCachedResources() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, and hits counts every request the server
        // receives.
        HttpServer res = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        res.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "{\"level\":1}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        res.start();
        try {
            MainActivity main = TestEnv.startMain();
            WebView webView = TestEnv.gameView(main);
            WebViewClient client = shadowOf(webView).getWebViewClient();
            String url = "http://127.0.0.1:" + res.getAddress().getPort() + "/res/level.json";
            // Polls until the cache is ready and shouldInterceptRequest stops returning null.
            waitFor("cache init", () -> client.shouldInterceptRequest(webView, url) != null);
            WebResourceResponse cached = client.shouldInterceptRequest(webView, url);
            assertEquals("{\"level\":1}", read(cached.getData()));
            // Only one request reached the server across all these intercept calls, so the second
            // read came from the cache.
            assertEquals(1, hits.get());
            // A .html URL is not intercepted and sends no request.
            assertNull(client.shouldInterceptRequest(webView, url.replace(".json", ".html")));
            assertEquals(1, hits.get());
        } finally {
            // In finally so the port is released even when an assertion fails.
            res.stop(0);
        }
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}
