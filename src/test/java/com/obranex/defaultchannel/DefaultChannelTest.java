/*
 * Tests the build with no channel, where DefaultSDK supplies its own login and pay fragments
 * backed by the UnionServer. login() runs init, opens LoginFragment, types the credentials, taps
 * the button, and waits for onLoginResult. Error codes are forced through the server: a path in
 * garbled gets an unparseable answer (10401), and stop() makes it unreachable (10404). Before
 * repeated login or pay calls the tests call nextClick, because a call made too soon after the
 * previous one is dropped.
 */
package com.obranex.defaultchannel;

import static com.obranex.TestEnv.idleFor;
import static com.obranex.TestEnv.nextClick;
import static com.obranex.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obranex.ObraNexSDK;
import com.obranex.TestEnv;
import com.obranex.base.Constants;
import com.obranex.base.DefaultSDK;
import com.obranex.manager.CommonManager;
import com.obranex.manager.DataManager;
import com.obranex.manager.SDKManager;
import com.valrevo.linkunion.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK without a channel (profile default-channel): DefaultSDK's own login and pay screens
 * against the union server stand-in, driven the way a game calls ObraNexSDK.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultChannelTest {
    @Rule
    public final TestEnv env = new TestEnv();
    private Activity game;

    @Before
    public void setUp() {
        // A plain Activity acts as the game; fragments are looked up in its fragment manager.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DialogFragment fragment(String tag) {
        // Fragment transactions are posted, so the looper runs before the lookup. The result is
        // null when no fragment has that tag.
        idleFor(0);
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    private TestEnv.Recorder login(String account, String password) {
        TestEnv.Recorder recorder = env.init(game);
        ObraNexSDK.getInstance().login(game);
        View view = fragment("LoginFragment").getView();
        ((EditText) view.findViewById(R.id.obranex_et_login_account)).setText(account);
        ((EditText) view.findViewById(R.id.obranex_et_login_password)).setText(password);
        view.findViewById(R.id.obranex_btn_login).performClick();
        // The answer arrives from a request thread, so this waits on the recorder instead of
        // checking at once.
        waitFor("login result", () -> recorder.user != null);
        return recorder;
    }

    @Test
    public void initReachesTheServerAndReportsSuccess() {
        // With no channel in the build, the manager falls back to DefaultSDK.
        assertTrue(SDKManager.getManager().getBaseSDK() instanceof DefaultSDK);
        TestEnv.Recorder recorder = env.init(game);
        assertEquals("init:0", recorder.events.get(0));
        assertTrue(DataManager.getInstance().isInitSuccess);
        // isFirst is "1" on the first init in a fresh test, because the rule reset the SDK state.
        assertEquals("1", env.server.lastParams.get("api/c/init").get("isFirst"));
    }

    @Test
    public void initFailuresReportTheirCode() {
        // 签名不对：服务器拒绝，报告它的错误码
        TestEnv.Recorder recorder = new TestEnv.Recorder();
        ObraNexSDK.getInstance().setUnionNotifiers(recorder);
        ObraNexSDK.getInstance().initSDK(game, TestEnv.APP_ID, "wrong-key");
        waitFor("refused init", () -> !recorder.events.isEmpty());
        assertEquals("init:1002", recorder.events.get(0));
        // The server's error message is shown as a toast.
        assertEquals("sign error", TestEnv.toast());
        assertFalse(DataManager.getInstance().isInitSuccess);

        // 答复无法解析：10401
        env.server.garbled.add("api/c/init");
        ObraNexSDK.getInstance().initSDK(game, TestEnv.APP_ID, TestEnv.APP_KEY);
        waitFor("unreadable init", () -> recorder.events.size() == 2);
        assertEquals("init:10401", recorder.events.get(1));

        // 服务器不可达：10404
        env.server.stop();
        ObraNexSDK.getInstance().initSDK(game, TestEnv.APP_ID, TestEnv.APP_KEY);
        waitFor("unreachable init", () -> recorder.events.size() == 3);
        assertEquals("init:10404", recorder.events.get(2));
    }

    @Test
    public void loginFragmentSignsInAndReportsTheUser() {
        TestEnv.Recorder recorder = login("player1", "secret");
        assertEquals(0, recorder.user.getCode());
        assertEquals("player1", recorder.user.getUid());
        // The token comes from the server, and gameUrl is the value the server returns at login.
        assertFalse(recorder.user.getToken().isEmpty());
        assertEquals(env.server.gameUrl, recorder.user.getGameUrl());
        assertEquals("player1", DataManager.getInstance().cp_uid);
        // A successful login removes the login fragment.
        assertNull(fragment("LoginFragment"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswords() {
        TestEnv.Recorder recorder = env.init(game);
        ObraNexSDK.getInstance().login(game);
        View view = fragment("LoginFragment").getView();
        // Empty fields are checked locally, so no login request is sent; lastParams has no login
        // entry.
        view.findViewById(R.id.obranex_btn_login).performClick();
        assertEquals("请输入账号", TestEnv.toast());
        ((EditText) view.findViewById(R.id.obranex_et_login_account)).setText("player1");
        view.findViewById(R.id.obranex_btn_login).performClick();
        idleFor(0);
        assertEquals("请输入密码", TestEnv.toast());
        assertNull(env.server.lastParams.get("api/c/login"));

        // 已有账号换了密码：服务器拒绝
        env.server.accounts.put("player1", "secret");
        ((EditText) view.findViewById(R.id.obranex_et_login_password)).setText("other");
        view.findViewById(R.id.obranex_btn_login).performClick();
        waitFor("refused login", () -> recorder.user != null);
        // The server's refusal still reaches the game as a login result with code 1004 and no
        // stored uid.
        assertEquals(1004, recorder.user.getCode());
        assertEquals("wrong password", TestEnv.toast());
        assertFalse(TestEnv.isLoggedIn());
    }

    @Test
    public void loginErrorsAndDoubleTaps() {
        // 无法解析的应答：10401
        env.server.garbled.add("api/c/login");
        TestEnv.Recorder recorder = login("player2", "pw");
        assertEquals(10401, recorder.user.getCode());

        // 第二次点击太快：被丢弃，不再弹登录框
        nextClick();
        ObraNexSDK.getInstance().login(game);
        fragment("LoginFragment").dismiss();
        ObraNexSDK.getInstance().login(game);
        idleFor(0);
        assertEquals(0, game.getFragmentManager().getFragments().size());

        // 服务器不可达：10404
        env.server.stop();
        nextClick();
        // The earlier result is cleared so the wait sees only the new one.
        recorder.user = null;
        ObraNexSDK.getInstance().login(game);
        View view = fragment("LoginFragment").getView();
        ((EditText) view.findViewById(R.id.obranex_et_login_account)).setText("player2");
        ((EditText) view.findViewById(R.id.obranex_et_login_password)).setText("pw");
        view.findViewById(R.id.obranex_btn_login).performClick();
        waitFor("login failure", () -> recorder.user != null);
        assertEquals(10404, recorder.user.getCode());
    }

    @Test
    public void payShowsTheOrderAndCancelOrConfirm() {
        TestEnv.Recorder recorder = login("payer", "pw");
        // Role type 1 is reported with isCreateRole "1".
        ObraNexSDK.getInstance().setGameRoleInfo(game, TestEnv.role(1));
        waitFor("role report", () -> env.server.roles.containsKey("payer"));
        assertEquals("1", env.server.roles.get("payer").get("isCreateRole"));

        nextClick();
        ObraNexSDK.getInstance().pay(game, TestEnv.order(6), TestEnv.role(3));
        waitFor("pay fragment", () -> fragment("PayFragment") != null);
        String orderNo = DataManager.getInstance().currentOrderNo;
        // The server records the amount from the game's order, so 6 arrives as 6.0.
        assertEquals(6.0, env.server.orders.get(orderNo).amount, 0.001);
        TextView detail = fragment("PayFragment").getView().findViewById(R.id.obranex_tv_order_detail);
        assertTrue(detail.getText().toString().contains("No=" + orderNo));
        // The left button cancels, and the game receives pay:-1.
        fragment("PayFragment").getView().findViewById(R.id.obranex_btn_left).performClick();
        assertTrue(recorder.has("pay:-1"));

        // 确认但未支付：服务器不确认
        nextClick();
        ObraNexSDK.getInstance().pay(game, TestEnv.order(6), TestEnv.role(3));
        waitFor("pay fragment", () -> fragment("PayFragment") != null);
        fragment("PayFragment").getView().findViewById(R.id.obranex_btn_right).performClick();
        // The server answers 2002 for an order that is not yet paid.
        waitFor("unpaid result", () -> recorder.has("pay:2002"));

        // 测试自己把订单标记为已支付：成功，然后开始查单
        nextClick();
        ObraNexSDK.getInstance().pay(game, TestEnv.order(6), TestEnv.role(3));
        waitFor("pay fragment", () -> fragment("PayFragment") != null);
        // The order is marked paid after the fragment opens and before confirming, so the confirm
        // check succeeds.
        env.server.markPaid(DataManager.getInstance().currentOrderNo);
        fragment("PayFragment").getView().findViewById(R.id.obranex_btn_right).performClick();
        waitFor("paid result", () -> recorder.has("pay:0"));
        // Advances the clock so the order check scheduled after payment runs.
        idleFor(2000);
        waitFor("order check", () -> env.server.lastParams.containsKey("api/c/checkOrder"));
        assertEquals(DataManager.getInstance().currentOrderNo, env.server.lastParams.get("api/c/checkOrder").get("orderNo"));
    }

    @Test
    public void payErrorPaths() {
        TestEnv.Recorder recorder = login("payer2", "pw");
        // Only the order request is garbled, so login succeeds and just the pay call fails with
        // 10401.
        env.server.garbled.add("api/c/order");
        nextClick();
        ObraNexSDK.getInstance().pay(game, TestEnv.order(1), TestEnv.role(3));
        waitFor("bad order answer", () -> recorder.has("pay:10401"));
        env.server.stop();
        nextClick();
        ObraNexSDK.getInstance().pay(game, TestEnv.order(1), TestEnv.role(3));
        waitFor("order unreachable", () -> recorder.has("pay:10404"));
    }

    @Test
    public void logoutExitTestApiAndLifecycle() {
        TestEnv.Recorder recorder = login("leaver", "pw");
        ShadowLog.clear();
        ObraNexSDK.getInstance().onResume(game);
        ObraNexSDK.getInstance().onPause(game);
        ObraNexSDK.getInstance().onActivityResult(game, 1, 2, null);
        // Each of the three lifecycle calls writes one log line under DefaultSDK.TAG.
        assertEquals(3, ShadowLog.getLogsForTag(DefaultSDK.TAG).size());
        ObraNexSDK.getInstance().testAPI(game);
        assertTrue(ShadowLog.getLogsForTag(Constants.TAG).stream().anyMatch(l -> l.msg.equals("value = 75000")));

        // 默认渠道没有退出框，退出不回调
        assertFalse(ObraNexSDK.getInstance().isHaveExitDialog());
        // The default channel has no exit dialog, and exit sends no callback to the game.
        ObraNexSDK.getInstance().exit(game);
        assertFalse(recorder.has("exit"));

        // Set by hand so the test can check that logout clears it.
        CommonManager.getInstance().isEnterGame = true;
        ObraNexSDK.getInstance().logout(game);
        assertTrue(recorder.has("logout:0"));
        assertFalse(TestEnv.isLoggedIn());
        assertNull(DataManager.getInstance().mLoginData);
        assertFalse(CommonManager.getInstance().isEnterGame);
        // 未登录时再注销只提示
        ObraNexSDK.getInstance().logout(game);
        assertEquals("请先登录SDK", TestEnv.toast());
        // The second logout adds no callback, so the event before the last cannot be another
        // logout:0.
        assertNotEquals("logout:0", recorder.events.get(recorder.events.size() - 2));
    }
}
