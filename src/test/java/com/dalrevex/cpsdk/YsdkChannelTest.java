package com.dalrevex.cpsdk;

import static com.obranex.TestEnv.idleFor;
import static com.obranex.TestEnv.nextClick;
import static com.obranex.TestEnv.pageHeard;
import static com.obranex.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obranex.TestEnv;
import com.obranex.base.UnionAppInfo;
import com.obranex.manager.DataManager;
import com.obranex.manager.PermissionsManager;
import com.obranex.manager.SDKManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.valrevo.linkunion.MainActivity;
import com.valrevo.linkunion.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/**
 * The YSDK channel run through the demo app: login popup, pay, anti-addiction and logout against
 * the YSDK and union server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class YsdkChannelTest {
    /**
     * env.server.lastParams maps an API path such as api/c/login to the parameters of its latest
     * request.
     */
    @Rule
    public final TestEnv env = new TestEnv();

    private static YybSDK ysdk() {
        return YybSDK.getInstance();
    }

    private MainActivity startAndShowPopup() {
        // 初始化和登录赶在游戏窗口挂上之前答复：弹窗等窗口挂上再显示，挂在它上面
        PermissionsManager.putShowRule(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        waitFor("login popup", () -> ysdk().mLoginPopupWindow != null);
        assertFalse(ysdk().mLoginPopupWindow.isShowing());
        // Attaching the window is what lets the waiting popup show, and the token check that
        // follows proves it sits on this activity.
        main.start().postCreate(null).resume().visible();
        waitFor("login popup shown", () -> ysdk().mLoginPopupWindow.isShowing());
        assertShownOver(ysdk().mLoginPopupWindow, main.get());
        return main.get();
    }

    /** 弹窗挂在游戏窗口上（没有窗口令牌的弹窗在真机上显示时抛出 BadTokenException） */
    private static void assertShownOver(PopupWindow popup, Activity activity) {
        // The popup's root view carries the WindowManager parameters whose token must equal the
        // game window's decor view token.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(activity.getWindow().getDecorView().getWindowToken(), params.token);
    }

    private MainActivity loginWithQQ() {
        MainActivity main = startAndShowPopup();
        // The QQ button starts the login; mUserInfo on MainActivity's helper being set marks the
        // union login as done.
        ysdk().mLoginPopupWindow.getContentView().findViewById(R.id.cpsdk_btn_login_qq).performClick();
        waitFor("game url", () -> main.mSdkHelper.mUserInfo != null);
        return main;
    }

    @Test
    public void loginThroughPopupLoadsTheGame() {
        // YybSDK must be the channel SDK in use.
        assertTrue(SDKManager.getManager().getBaseSDK() instanceof YybSDK);
        MainActivity main = loginWithQQ();
        assertFalse(ysdk().mLoginPopupWindow.isShowing());
        UserLoginRet record = new UserLoginRet();
        // getLoginRecord returns 1 and fills record; its open id and access token must reach
        // api/c/login as uid and platformToken, with type qq and channel id 2.
        assertEquals(1, YSDKApi.getLoginRecord(record));
        assertEquals(record.open_id, env.server.lastParams.get("api/c/login").get("uid"));
        assertEquals(record.getAccessToken(), env.server.lastParams.get("api/c/login").get("platformToken"));
        assertEquals("qq", env.server.lastParams.get("api/c/login").get("type"));
        assertEquals("2", env.server.lastParams.get("api/c/login").get("channelId"));
        // The game URL from the login reply is loaded and the anti-addiction session has started.
        assertEquals(env.server.gameUrl, TestEnv.lastLoadedUrl(main));
        assertTrue(YSDKApi.isAntiAddictGameStarted());
    }

    @Test
    public void loginWaitsForTheRecordReportAndReusesAStoredRecord() {
        // 已有本地记录：不弹窗，直接登录联运服务器
        YSDKApi.login(ePlatform.WX);
        // Draining the main looper lets the WX record exist before MainActivity starts, so no
        // popup is built and the login reports type wx.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = TestEnv.startMain();
        waitFor("login", () -> main.mSdkHelper.mUserInfo != null);
        assertNull(ysdk().mLoginPopupWindow);
        assertEquals("wx", env.server.lastParams.get("api/c/login").get("type"));

        // YSDK 还没报告记录时，登录每 1.5 秒重试，直到报告到来
        ysdk().initSucc = false;
        ysdk().loginSucc = false;
        YSDKApi.logout();
        // With both flags cleared and no record, 3000 ms pass without a popup; once init reports,
        // the next retry shows it within 1500 ms.
        ysdk().login(main);
        idleFor(3000);
        assertNull(ysdk().mLoginPopupWindow);
        YSDKApi.init(true);
        idleFor(1500);
        assertTrue(ysdk().mLoginPopupWindow.isShowing());
    }

    @Test
    public void realNameFlagsLogOut() {
        MainActivity main = loginWithQQ();
        UserLoginRet ret = new UserLoginRet();
        // Flag 3101 gives the real-name toast, akresultcallback(3,) to the page and a closed
        // session.
        ret.flag = 3101;
        YSDKApi.getUserListener().OnLoginNotify(ret);
        assertEquals("您的账号没有进行实名认证，请实名认证后重试", TestEnv.toast());
        assertTrue(pageHeard("akresultcallback(3,)"));
        assertFalse(TestEnv.isLoggedIn());

        // After a new QQ login, flag 3103 clears YSDK's login record.
        YSDKApi.login(ePlatform.QQ);
        ret.flag = 3103;
        YSDKApi.getUserListener().OnLoginNotify(ret);
        assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
    }

    /**
     * Hands a pay URL to the game view's WebViewClient as the page would; cpBill gets
     * System.nanoTime() so order numbers differ, and a double prints with a decimal, e.g.
     * amount=6.0.
     */
    private void pagePay(MainActivity main, double amount) {
        nextClick();
        shadowOf(TestEnv.gameView(main)).getWebViewClient().shouldOverrideUrlLoading(TestEnv.gameView(main),
                "aksyapi://pay?amount=" + amount + "&goodsId=g1&goodsName=gold&cpBill=cp" + System.nanoTime()
                        + "&roleId=r1&roleName=hero&roleLevel=3&serverId=s1&serverName=one");
    }

    @Test
    public void gameCurrencyPayIsUnpaidUnlessTheTestPays() throws Exception {
        MainActivity main = loginWithQQ();
        pagePay(main, 6);
        // With no test payment the page hears code 6 and the server holds the 6.0 order.
        waitFor("unpaid", () -> pageHeard("akresultcallback(6,)"));
        assertEquals(6.0, env.server.orders.values().iterator().next().amount, 0.001);

        // 测试自己让 YSDK 和服务器都算已支付：游戏币订单经 doPay 校验
        YSDKApi.payForTest(true);
        pagePay(main, 3);
        // 服务器建单后、主线程收到应答之前就标记：加载框的动画会让主线程时钟一下走过 2 秒的校验延时
        long end = System.currentTimeMillis() + 10000;
        // Waits on the real clock, at most 10 s, for the second order; index 1 of the order keys
        // is taken to be it.
        while (env.server.orders.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        env.server.markPaid(new ArrayList<>(env.server.orders.keySet()).get(1));
        idleFor(2000);
        waitFor("paid", () -> pageHeard("akresultcallback(5,)"));
        // For an amount of 3, doPay must carry gameCurrency 30, DataManager's current order number
        // and type qq.
        assertEquals("30", env.server.lastParams.get("api/c/doPay").get("gameCurrency"));
        assertEquals(DataManager.getInstance().currentOrderNo, env.server.lastParams.get("api/c/doPay").get("orderNo"));
        assertEquals("qq", env.server.lastParams.get("api/c/doPay").get("type"));
    }

    /** 游戏收到的支付结果 */
    private static boolean payResult(int code) {
        // Looks for the line the helper's pay callback logs with this result code.
        return ShadowLog.getLogsForTag(com.valrevo.linkunion.SdkHelper.TAG).stream()
                .anyMatch(l -> l.msg.equals("充值回调 resultCode = " + code));
    }

    @Test
    public void directPurchaseAndPayErrors() {
        MainActivity main = loginWithQQ();
        // A test payment in directPurchase mode makes the page hear code 5, and after 2000 ms of
        // idle time the order is polled through api/c/checkOrder.
        env.server.payMode = "directPurchase";
        YSDKApi.payForTest(true);
        pagePay(main, 1);
        waitFor("paid", () -> pageHeard("akresultcallback(5,)"));
        idleFor(2000);
        waitFor("order polling", () -> env.server.lastParams.containsKey("api/c/checkOrder"));

        // Any other mode is refused with a toast asking for a payment method to be set up.
        env.server.payMode = "other";
        pagePay(main, 1);
        waitFor("toast", () -> "请配置支付方式".equals(TestEnv.toast()));

        env.server.payMode = "gameCurrency";
        // With a wrong appKey, which Utils.createSign folds into each MD5, the order is refused:
        // the game logs 1002 and the toast reads sign error.
        UnionAppInfo.get().appKey = "wrong";
        pagePay(main, 1);
        waitFor("refused order", () -> payResult(1002));
        assertEquals("sign error", TestEnv.toast());
        // UnionAppInfo.get() is shared, so the key is restored before later requests.
        UnionAppInfo.get().appKey = TestEnv.APP_KEY;
        // An unreadable api/c/order reply ends as 10401, and a stopped server as 10404.
        env.server.garbled.add("api/c/order");
        pagePay(main, 1);
        waitFor("unreadable order", () -> payResult(10401));
        env.server.stop();
        pagePay(main, 1);
        waitFor("server down", () -> payResult(10404));

        // 没有登录记录：注销并提示
        YSDKApi.logout();
        // The toast is checked right after pagePay, without waiting, so this refusal happens
        // during the URL handling itself.
        pagePay(main, 1);
        assertEquals("登录失效，请重新登录", TestEnv.toast());
        assertTrue(pageHeard("akresultcallback(3,)"));
    }

    private AntiAddictRet instruction(int type, int modal) {
        // Only type and modal vary; the url is what the popup case checks was loaded.
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康提示";
        ret.content = "今日游戏时间已到";
        ret.url = "http://127.0.0.1/anti";
        return ret;
    }

    @Test
    public void antiAddictionInstructions() {
        MainActivity main = loginWithQQ();
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(instruction(1, 0));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        // 一次只执行一条
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(instruction(2, 0));
        // The count stays 1 while the first dialog is open.
        assertEquals(1, YSDKApi.getExecutedInstructions().size());
        // Confirming it clears the execution flag and keeps the session.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertFalse(YybSDK.mAntiAddictExecuteState);
        assertTrue(TestEnv.isLoggedIn());

        YSDKApi.getAntiAddictListener().onLoginLimitNotify(instruction(2, 0));
        // A type 2 instruction, once confirmed, ends the session.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertFalse(TestEnv.isLoggedIn());
        assertTrue(pageHeard("akresultcallback(3,)"));

        // Type 3 with modal 1 is the third executed, sets the flag at once and, after the looper
        // runs, opens a popup WebView over the game on the instruction's url.
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(instruction(3, 1));
        assertEquals(3, YSDKApi.getExecutedInstructions().size());
        assertTrue(YybSDK.mAntiAddictExecuteState);
        idleFor(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertShownOver(popup, main);
        assertEquals("http://127.0.0.1/anti", shadowOf((WebView) popup.getContentView()
                .findViewById(R.id.cpsdk_pop_window_webview)).getLastLoadedUrl());
        ShadowLog.clear();
        // Closing the popup dismisses it, clears the flag and sends code 3 to the page.
        popup.getContentView().findViewById(R.id.cpsdk_pop_window_close).performClick();
        assertFalse(popup.isShowing());
        assertFalse(YybSDK.mAntiAddictExecuteState);
        assertTrue(pageHeard("akresultcallback(3,)"));
    }

    @Test
    public void logoutTellsThePageReloadsAndLogsInAgain() {
        MainActivity main = loginWithQQ();
        nextClick();
        // A page logout clears YSDK's record and DataManager's login data at once; after the
        // looper runs, the game URL is loaded again and the login popup is back.
        shadowOf(TestEnv.gameView(main)).getWebViewClient().shouldOverrideUrlLoading(TestEnv.gameView(main), "aksyapi://logout");
        assertTrue(pageHeard("akresultcallback(3,)"));
        assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
        assertNull(DataManager.getInstance().mLoginData);
        idleFor(0);
        assertEquals(env.server.gameUrl, TestEnv.lastLoadedUrl(main));
        assertTrue(ysdk().mLoginPopupWindow.isShowing());

        // onActivityResult on the SDK facade reaches YSDK with its request code.
        com.obranex.ObraNexSDK.getInstance().onActivityResult(main, 10100, -1, null);
        assertEquals(10100, YSDKApi.getLastRequestCode());
    }
}
