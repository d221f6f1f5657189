/*
 * Drives the SDK's built-in screens under Robolectric. Each test sets login switches on the
 * UnionServer, logs in through the connector, and then moves the main looper's clock. login()
 * waits for TestEnv.init and then calls loginUnionSDK. Most tests then call enterGame(), because
 * the lottery and marquee timers depend on CommonManager.isEnterGame. waitFor spins the looper
 * until results from request threads arrive, and idleFor advances virtual time for scheduled
 * tasks. Activities that a screen starts are popped from the game activity's shadow and built by
 * hand, so the test can check what their WebView loaded.
 */
package com.obranex;

import static com.obranex.TestEnv.idleFor;
import static com.obranex.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obranex.base.Constants;
import com.obranex.manager.CommonManager;
import com.obranex.manager.DataManager;
import com.obranex.manager.PermissionsManager;
import com.obranex.manager.SDKManager;
import com.obranex.network.UrlHttpUtil;
import com.obranex.ui.activity.LaunchActivity;
import com.obranex.ui.activity.PermissionsActivity;
import com.obranex.ui.activity.WebViewActivity;
import com.obranex.ui.marquee.MarqueeView;
import com.valrevo.linkunion.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import union.server.UnionServer;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

/**
 * The SDK's own screens, in both builds: consent, notice, lottery turntable, marquee, service link
 * and order polling, switched on by the login data the union server stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Starts a server before each test and nulls the SDK's static singletons after it, so
     * switches, order state and timers start fresh in every test.
     */
    @Rule
    public final TestEnv env = new TestEnv();
    private Activity game;
    /**
     * Assigned only by login(); tests that never log in leave it null.
     */
    private TestEnv.Recorder recorder;

    @Before
    public void setUp() {
        // A plain Activity acts as the game; its shadow records every activity the SDK screens
        // start from it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 初始化并以账号登录（LoginFragment 的那条路） */
    private void login() {
        // init returns only after an init callback arrives, so login is never sent before init has
        // answered.
        recorder = env.init(game);
        // Builds the same parameter map that the login screen sends. The fixed uid "screens" is
        // asserted later inside the turntable URL.
        SortedMap<String, String> data = UrlHttpUtil.getPublicParams(game);
        data.put("uid", "screens");
        data.put("token", "pw");
        SDKManager.getManager().getBaseSDK().iConnector.loginUnionSDK(game, data);
        // The login answer comes back on a request thread; onLoginResult setting recorder.user is
        // the sign that it reached the main thread.
        waitFor("login", () -> recorder.user != null);
    }

    private void enterGame() {
        // The wait condition expects that reporting a role of data type 3 sets isEnterGame, and
        // that flag gates the lottery and marquee timers used below.
        ObraNexSDK.getInstance().setGameRoleInfo(game, TestEnv.role(3));
        waitFor("enter game", () -> CommonManager.getInstance().isEnterGame);
    }

    private static WebView webView(Activity page) {
        // Assumes the page puts its WebView as the first child of the content frame; any other
        // layout makes the cast fail.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Intent nextStarted() {
        // Pops the oldest started intent not yet read, or returns null. The timer tests rely on
        // that null to prove nothing was started.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void consentDialogAndAgreementPages() {
        // Callbacks are appended in order, so indexes 0 to 3 match the four showPermissionsDialog
        // calls below.
        List<String> heard = new ArrayList<>();
        ObraNexSDK.PermissionsListener listener = new ObraNexSDK.PermissionsListener() {
            @Override
            public void agree() {
                heard.add("agree");
            }

            @Override
            public void disagree() {
                heard.add("disagree");
            }
        };
        // 协议地址取不到：直接同意，但不记住
        Constants.SDK_API_HOST = env.server.host() + "down/";
        ObraNexSDK.getInstance().showPermissionsDialog(game, listener);
        waitFor("fetch failure", () -> heard.size() == 1);
        assertFalse(PermissionsManager.hasShowRule(game));

        // 联运服务给出协议地址：弹窗，两个链接打开对应页面
        Constants.SDK_API_HOST = env.server.host();
        ObraNexSDK.getInstance().showPermissionsDialog(game, listener);
        waitFor("consent dialog", () -> ShadowDialog.getLatestDialog() != null);
        // lastParams is keyed by request path, so this reads the parameters the agreement request
        // actually sent.
        assertEquals(game.getPackageName(), env.server.lastParams.get("apiH5/getPrivacyAgreement").get("package"));
        // Getting the root view from a known child gives the whole dialog, so both links and both
        // buttons can be found on it.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.obranex_tv_protocol).getRootView();
        dialog.findViewById(R.id.obranex_tv_protocol).performClick();
        Intent page = nextStarted();
        assertEquals(PermissionsActivity.class.getName(), page.getComponent().getClassName());
        // Building the activity with the captured intent runs onCreate, which loads the agreement
        // URL that the server returned.
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, page).setup().get();
        assertEquals(env.server.host() + "agreement.html", shadowOf(webView(activity)).getLastLoadedUrl());
        dialog.findViewById(R.id.obranex_tv_privacy).performClick();
        // The privacy link passes its URL under the "weburl" extra, while the turntable page uses
        // "obranex_weburl".
        assertEquals(env.server.host() + "privacy.html", nextStarted().getStringExtra("weburl"));

        // The left button reports disagree and still stores nothing, so the dialog must appear
        // again on the next call.
        dialog.findViewById(R.id.obranex_btn_left).performClick();
        assertEquals("disagree", heard.get(1));
        assertFalse(PermissionsManager.hasShowRule(game));
        ObraNexSDK.getInstance().showPermissionsDialog(game, listener);
        // The failed fetch showed no dialog, so the count of shown dialogs goes from 1 to 2 here.
        waitFor("consent dialog again", () -> ShadowDialog.getShownDialogs().size() == 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.obranex_btn_right).performClick();
        assertEquals("agree", heard.get(2));
        assertTrue(PermissionsManager.hasShowRule(game));

        // 已同意过：直接同意，不再取协议
        ObraNexSDK.getInstance().showPermissionsDialog(game, listener);
        // The fourth callback arrives synchronously from the stored rule, with no request made, so
        // the count is checked without waiting.
        assertEquals(4, heard.size());
    }

    @Test
    public void noticeShowsTheServerText() {
        // The notice appears only when this switch is on in the login data; its HTML comes from
        // noticeContent.
        env.server.loginSwitches.put("noticeSwitch", true);
        env.server.noticeContent = "<p>停服维护公告</p>";
        login();
        // Moves the clock forward so a notice posted with a delay after login can run; waitFor
        // then picks up the fragment.
        idleFor(666);
        waitFor("notice", () -> game.getFragmentManager().findFragmentByTag("NoticeFragment") != null);
        DialogFragment notice = (DialogFragment) game.getFragmentManager().findFragmentByTag("NoticeFragment");
        assertEquals("<p>停服维护公告</p>", CommonManager.getInstance().mNoticeContent);
        View view = notice.getView();
        // The left title icon is hidden on the notice, so the right one is the only way to close
        // it.
        assertEquals(View.GONE, view.findViewById(R.id.obranex_iv_title_left).getVisibility());
        view.findViewById(R.id.obranex_iv_title_right).performClick();
        // Dismissal goes through a posted fragment transaction, so the looper must run before the
        // lookup returns null.
        idleFor(0);
        assertNull(game.getFragmentManager().findFragmentByTag("NoticeFragment"));
    }

    @Test
    public void turntableOpensAfterTheLotteryTimeAndLogoutCancelsTimers() {
        env.server.loginSwitches.put("isLottery", 1);
        // lotteryTime is read as minutes: 0.5 × 60000 = 30000 ms after entering the game, which
        // the next steps check at 29000 and 30000.
        env.server.loginSwitches.put("lotteryTime", 0.5);
        login();
        enterGame();
        // At 29000 ms nothing has started yet; one more second reaches 30000 and the turntable
        // opens.
        idleFor(29000);
        assertNull(nextStarted());
        idleFor(1000);
        Intent turntable = nextStarted();
        assertEquals(WebViewActivity.class.getName(), turntable.getComponent().getClassName());
        String url = turntable.getStringExtra("obranex_weburl");
        // The URL is UNION_H5_HOST plus a query string with a hash route at the end. type=2 marks
        // a timer-opened turntable; orderPolling expects type=0 after a payment.
        assertTrue(url, url.startsWith(Constants.UNION_H5_HOST + "?") && url.endsWith("&#/fuseTurntable"));
        assertTrue(url.contains("type=2") && url.contains("roleId=r1") && url.contains("uid=screens"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, turntable).setup().get();
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());

        // 注销后计时器全部取消
        CommonManager.getInstance().dealEnterGameEvent();
        ObraNexSDK.getInstance().logout(game);
        idleFor(60000);
        assertNull(nextStarted());
    }

    private ViewGroup banner() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The marquee banner is the last child added to the content frame. After it closes the
        // container stays in place but is empty, which is why tests count its children.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void marqueeOncePerDayTapOpensServiceAndCloseRemoves() {
        env.server.loginSwitches.put("radioBroadcastSwitch", 1);
        // Again read as minutes: 0.1 × 60000 = 6000 ms, which is the idleFor below.
        env.server.loginSwitches.put("radioBroadcastTime", 0.1);
        // The once-per-day flag is what keeps checkMarquee from showing the banner again after it
        // is closed.
        env.server.loginSwitches.put("radioBroadcastIsOne", 1);
        env.server.loginSwitches.put("radioBroadcastTextarea", "第一条\n第二条");
        env.server.loginSwitches.put("radioBroadcastIsJumpWxkf", 1);
        env.server.loginSwitches.put("kfUrl", "https://kf.example/chat");
        login();
        enterGame();
        idleFor(6000);
        MarqueeView marquee = banner().findViewById(R.id.obranex_marqueeView);
        // The textarea is split on newlines, so "第一条\n第二条" gives two child views in the marquee.
        assertEquals(2, marquee.getChildCount());
        // With radioBroadcastIsJumpWxkf set, a tap opens kfUrl through LaunchActivity.
        marquee.performClick();
        Intent service = nextStarted();
        assertEquals(LaunchActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("https://kf.example/chat", service.getStringExtra("obranex_launch_url"));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, service).setup().get();
        // LaunchActivity passes the URL on as intent data to another activity and finishes itself.
        assertEquals("https://kf.example/chat", shadowOf(launch).getNextStartedActivity().getDataString());
        assertTrue(launch.isFinishing());

        banner().findViewById(R.id.obranex_iv_close).performClick();
        assertEquals(0, banner().getChildCount());
        // 同一天不再出现
        CommonManager.getInstance().checkMarquee(game);
        assertEquals(0, banner().getChildCount());
    }

    @Test
    public void marqueeRepeatsAndClosesItself() {
        env.server.loginSwitches.put("radioBroadcastSwitch", 1);
        env.server.loginSwitches.put("radioBroadcastTime", 0.5);
        // The timings are a 30000 ms start, a 10 s display in seconds, and auto close. The test
        // expects the banner at 30000, gone at 40000, and back at 60000, so the cycle repeats
        // every 30 s.
        env.server.loginSwitches.put("radioBroadcastShowTime", 10.0);
        env.server.loginSwitches.put("radioBroadcastIsAutoClose", 1);
        env.server.loginSwitches.put("radioBroadcastTextarea", "广播");
        login();
        enterGame();
        idleFor(30000);
        assertEquals(1, banner().getChildCount());
        idleFor(10000);
        assertEquals(0, banner().getChildCount());
        idleFor(20000);
        assertEquals(1, banner().getChildCount());
        // 再次进入游戏不另起一个循环
        CommonManager.getInstance().dealEnterGameEvent();
        idleFor(30000);
        assertEquals(1, banner().getChildCount());
    }

    @Test
    public void orderPollingStopsAtItsCapOrWhenPaid() {
        // Lottery on means a paid order opens the turntable instead of polling again.
        env.server.loginSwitches.put("isLottery", 1);
        login();
        // The role is set directly, without reporting it to the server, because the turntable URL
        // needs role data.
        DataManager.getInstance().mRoleInfo = TestEnv.role(3);
        String orderNo = "UO-poll";
        env.server.orders.put(orderNo, new UnionServer.Order());
        DataManager.getInstance().currentOrderNo = orderNo;

        // 未支付：每 6 秒查一次，到上限为止
        CommonManager.getInstance().checkOrderNumber = CommonManager.checkOrderMaximum - 2;
        CommonManager.getInstance().checkOrder(game, orderNo);
        for (int i = 0; i < 2; i++) {
            int before = CommonManager.getInstance().checkOrderNumber;
            // Each pass advances one interval and then checks. Network latency can need several
            // passes before the counter moves by exactly one.
            waitFor("poll", () -> {
                idleFor(CommonManager.checkOrderInterval);
                return CommonManager.getInstance().checkOrderNumber == before + 1;
            });
        }
        // Three more intervals with no change show that polling stopped at checkOrderMaximum.
        idleFor(CommonManager.checkOrderInterval * 3);
        assertEquals(CommonManager.checkOrderMaximum, CommonManager.getInstance().checkOrderNumber);

        // 已支付且抽奖开启：打开转盘，不再查单
        CommonManager.getInstance().checkOrderNumber = 0;
        env.server.markPaid(orderNo);
        CommonManager.getInstance().checkOrder(game, orderNo);
        waitFor("turntable", () -> shadowOf(game).peekNextStartedActivity() != null);
        // type=0 marks a turntable opened by a payment.
        assertTrue(nextStarted().getStringExtra("obranex_weburl").contains("type=0"));
        idleFor(CommonManager.checkOrderInterval * 2);
        assertEquals(0, CommonManager.getInstance().checkOrderNumber);
    }
}
