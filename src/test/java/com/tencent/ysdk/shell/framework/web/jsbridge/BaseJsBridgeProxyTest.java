package com.tencent.ysdk.shell.framework.web.jsbridge;

import static com.obranex.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.obranex.TestEnv;
import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.web.browser.e;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The YSDK browser's JS bridge, with the test as its host: a subclass over a WebView, then
 * invoke(url) for each jsb:// call a page makes.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseJsBridgeProxyTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own TestEnv.
     */
    @Rule
    public final TestEnv env = new TestEnv();

    /** 页面收到的脚本和页面操作 */
    private final List<String> page = Collections.synchronizedList(new ArrayList<String>());
    /**
     * This is the recorder's own list, not a copy, so logins delivered to the listener registered
     * in setUp show up here.
     */
    private List<UserLoginRet> logins;
    private Activity activity;
    private BaseJsBridgeProxy bridge;

    /**
     * Adds nothing of its own; the bridge is built through this subclass with the (WebView,
     * Context) constructor.
     */
    private static class Host extends BaseJsBridgeProxy {
        Host(WebView webView, Context context) {
            super(webView, context);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first argument is what getChannel later answers with, as the batch test's "10001"
        // shows.
        d.m().init(activity, "10001", "offer-1");
        // Nothing is rendered: each override only records the request, a javascript: URL for a
        // callback or the word reload, back or forward for navigation.
        WebView webView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                page.add(url);
            }

            @Override
            public void reload() {
                page.add("reload");
            }

            @Override
            public void goBack() {
                page.add("back");
            }

            @Override
            public void goForward() {
                page.add("forward");
            }
        };
        // The bridge writes its answers through this WebView, so every answer ends up in page.
        bridge = new Host(webView, activity);
        TestEnv.UserRecorder listener = new TestEnv.UserRecorder();
        logins = listener.logins;
        YSDKApi.setUserListener(listener);
    }

    /**
     * Takes the size before invoke so an answer that arrives before waitFor starts still counts,
     * then returns the newest entry, which is this call's answer as long as nothing else writes to
     * the page in between.
     */
    private String call(String url) {
        int before = page.size();
        bridge.invoke(url);
        waitFor(url, () -> page.size() > before);
        return page.get(page.size() - 1);
    }

    /**
     * Builds the exact string the bridge loads, so key order and quoting matter: answer("cb", 1,
     * "getYSDKVersion", 0, "x") gives
     * javascript:cb({"result":0,"data":"x","seqid":1,"method":"getYSDKVersion"}). Data is always
     * quoted, even when it is a number.
     */
    private static String answer(String callback, int seqId, String method, int result, String data) {
        return "javascript:" + callback + "({\"result\":" + result + ",\"data\":\"" + data + "\",\"seqid\":" + seqId
                + ",\"method\":\"" + method + "\"})";
    }

    @Test
    public void singleCallReachesItsMethodAndCallback() {
        assertEquals(answer("cb", 1, "getYSDKVersion", 0, d.VERSION), call("jsb://getYSDKVersion/1/cb"));
    }

    @Test
    public void callBatchRunsEachItemAndErrorsReachTheCallback() {
        // Two valid methods, one empty method name and one unknown name, each with its own seqid
        // and callback.
        String batch = "[{\"method\":\"getChannel\",\"seqid\":2,\"callback\":\"a\"},"
                + "{\"method\":\"getGameScreenDir\",\"seqid\":3,\"callback\":\"b\"},"
                + "{\"method\":\"\",\"seqid\":4,\"callback\":\"c\"},"
                + "{\"method\":\"noSuchMethod\",\"seqid\":5,\"callback\":\"d\"}]";
        // The batch itself uses seqid 0 and no callback; its items travel as URL-encoded JSON in
        // the param query value.
        bridge.invoke("jsb://callBatch/0/?param=" + Uri.encode(batch));
        // Four entries, one per item, in array order; a failing item does not stop the ones after
        // it.
        waitFor("batch", () -> page.size() == 4);
        assertEquals(answer("a", 2, "getChannel", 0, "10001"), page.get(0));
        assertEquals(answer("b", 3, "getGameScreenDir", 0, "2"), page.get(1));
        // An empty method name answers result -2 and an unknown one -3, both with empty data but
        // still echoing the item's seqid and method.
        assertEquals(answer("c", 4, "", -2, ""), page.get(2));
        assertEquals(answer("d", 5, "noSuchMethod", -3, ""), page.get(3));
    }

    @Test
    public void pageMethods() {
        // The Chinese text goes through Uri.encode and must come out decoded on the system
        // clipboard.
        assertEquals(answer("cb", 1, "setClipboard", 0, ""), call("jsb://setClipboard/1/cb?content=" + Uri.encode("复制我")));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.invoke("jsb://pageControl/2/cb?type=1");
        bridge.invoke("jsb://pageControl/3/cb?type=2");
        bridge.invoke("jsb://pageControl/4/cb?type=0");
        // Seven entries: the clipboard answer, then a navigation entry and a callback for each of
        // the three pageControl calls.
        waitFor("page control", () -> page.size() == 7);
        List<String> controls = new ArrayList<>();
        // Dropping the javascript: entries leaves only navigation, which shows types 1, 2 and 0
        // map to back, forward and reload.
        page.stream().filter(p -> !p.startsWith("javascript:")).forEach(controls::add);
        assertEquals(List.of("back", "forward", "reload"), controls);
        assertTrue(page.contains(answer("cb", 4, "pageControl", 0, "")));

        bridge.invoke("jsb://toast/5/cb?text=" + Uri.encode("你好"));
        waitFor("toast", () -> "你好".equals(TestEnv.toast()));

        // With no app store package installed, both checks answer "0".
        assertEquals(answer("cb", 6, "getYYBLiteVersion", 0, "0"), call("jsb://getYYBLiteVersion/6/cb"));
        assertEquals(answer("cb", 7, "isMyAPPInstalled", 0, "0"), call("jsb://isMyAPPInstalled/7/cb"));
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tencent.android.qqdownloader";
        // Installing a package with that name in the shadow PackageManager turns the answer to
        // "1", so the check looks the package up by name.
        shadowOf(activity.getPackageManager()).installPackage(store);
        assertEquals(answer("cb", 8, "isMyAPPInstalled", 0, "1"), call("jsb://isMyAPPInstalled/8/cb"));

        // No jsb request here: the lifecycle calls push activityStateCallback to the page by
        // themselves, with state "1" on resume.
        bridge.onResume();
        waitFor("resume", () -> page.get(page.size() - 1).contains("\"data\":\"onResume\""));
        assertTrue(page.get(page.size() - 1).startsWith("javascript:activityStateCallback(") && page.get(page.size() - 1).contains("\"state\":\"1\""));
        bridge.onPause();
        waitFor("pause", () -> page.get(page.size() - 1).contains("\"data\":\"onPause\""));
    }

    @Test
    public void userLogoutAndVisitorLoginAndRealName() {
        // Logs in first so the logout call has a session to end.
        YSDKApi.login(ePlatform.QQ);
        bridge.invoke("jsb://userLogout/1/cb");
        // Logout is seen as a notification with flag 3105, after which the stored record answers 0
        // and the last notification carries login type 3.
        waitFor("logout", () -> logins.stream().anyMatch(r -> r.flag == 3105));
        assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
        assertEquals(3, logins.get(logins.size() - 1).getLoginType());

        bridge.invoke("jsb://visitorLogin/2/cb");
        // The visitor login result reaches the recorder set in setUp, seen as platform 7 with flag
        // 0.
        waitFor("visitor login", () -> logins.stream().anyMatch(r -> r.platform == 7 && r.flag == 0));

        // The counter lives on a singleton that is not reset between tests, so the test compares
        // against the value read just before the call.
        int before = a.a.a.a.c.f.a_2.b().getRegisterRequests();
        bridge.invoke("jsb://registerRealName/3/cb");
        waitFor("register", () -> a.a.a.a.c.f.a_2.b().getRegisterRequests() == before + 1);
    }

    @Test
    public void windowMethods() {
        // flag=1 and flag=0 switch the floating-window singleton's flag on and off.
        bridge.invoke("jsb://showErrorPage/1/cb?flag=1");
        waitFor("flag on", () -> a.a.a.a.c.l.d.a_2.f().isFlag());
        bridge.invoke("jsb://showErrorPage/2/cb?flag=0");
        waitFor("flag off", () -> !a.a.a.a.c.l.d.a_2.f().isFlag());

        // Created before the calls, this object's closeButtonHidden and closed fields are what the
        // next two calls are checked against; hiding the button must not close it.
        e window = new e(2);
        bridge.invoke("jsb://hideH5CloseBtn/3/cb");
        waitFor("close button hidden", () -> window.closeButtonHidden);
        assertFalse(window.closed);
        bridge.invoke("jsb://closeWebView/4/cb");
        waitFor("closed", () -> window.closed);

        // A URL already among the tabs is selected by its index, here 0, while one not found,
        // where indexOf gives -1, starts an activity whose data is that URL.
        a.a.a.a.c.l.d.a_2.f().addTab("https://ysdk.example/gift");
        bridge.invoke("jsb://jumpFloatWindowTab/5/cb?url=" + Uri.encode("https://ysdk.example/gift"));
        waitFor("tab selected", () -> a.a.a.a.c.l.d.a_2.f().getSelected() == 0);
        bridge.invoke("jsb://jumpFloatWindowTab/6/cb?url=" + Uri.encode("https://ysdk.example/other"));
        waitFor("url opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://ysdk.example/other", opened.getDataString());
    }
}
