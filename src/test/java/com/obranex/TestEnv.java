/*
 * Provides the JUnit rule shared by the SDK tests. Before a test it starts a UnionServer and
 * points Constants.UNION_HOST and SDK_API_HOST at it. After the test it stops the server and
 * resets SDK static fields by reflection, so each test builds fresh singletons. waitFor spins
 * Robolectric's main looper in real time for results posted from request threads, while idleFor
 * advances virtual time for scheduled tasks. Recorder and UserRecorder capture callbacks. The
 * other helpers build roles and orders, start the shell MainActivity, and inspect its game WebView
 * and log.
 */
package com.obranex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.obranex.base.Constants;
import com.obranex.manager.DataManager;
import com.obranex.manager.PermissionsManager;
import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;
import com.obranex.modle.UserInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import com.valrevo.linkunion.MainActivity;
import com.valrevo.linkunion.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdk.internal.core.impl.module.realname.RealNameManager;
import sdk.internal.core.impl.module.user.platform.guest.db.GuestLoginStore;
import sdk.internal.core.impl.module.user.platform.guest.request.TokenCheckRequest;
import union.server.UnionServer;

/**
 * Shared test setup: a union server stand-in per test (started with the demo app's id and key,
 * UNION_HOST and SDK_API_HOST pointed at it) and the SDK's singletons reset after each test.
 */
public class TestEnv extends ExternalResource {
    /**
     * The server is created with this id and key; initSDK with any other key is refused
     * (DefaultChannelTest expects code 1002).
     */
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "linkunion-demo-key";

    public UnionServer server;

    @Override
    protected void before() throws Throwable {
        server = new UnionServer(APP_ID, APP_KEY);
        // start() returns the server's base URL, which the SDK uses as its host.
        Constants.UNION_HOST = server.start();
        // Tests may point SDK_API_HOST elsewhere, so it is set again here before every test.
        Constants.SDK_API_HOST = Constants.UNION_HOST;
    }

    @Override
    protected void after() {
        server.stop();
        // Each pair names a class and a static field to null. Classes missing from a build are
        // skipped by setStatic.
        String[][] statics = {
                {"com.obranex.ObraNexSDK", "mInstance"}, {"com.obranex.manager.SDKManager", "mInstance"},
                {"com.obranex.manager.DataManager", "mDataManager"}, {"com.obranex.manager.CommonManager", "mInstance"},
                {"com.obranex.manager.CommonManager", "mHandler"}, {"com.obranex.manager.PermissionsManager", "mInstance"},
                {"com.obranex.base.UnionAppInfo", "instance"}, {"com.obranex.base.DefaultSDK", "mInstance"},
                {"com.obranex.base.BaseSDK", "instance"}, {"com.obranex.module.TTAd.SYTTAdManager", "implListener"},
                {"com.obranex.module.oaid.SYMSAManager", "implListener"}, {"com.obranex.ui.dialog.LoadingDialog", "loadDialog"},
                {"com.dalrevex.cpsdk.YybSDK", "mInstance"}, {"com.dalrevex.cpsdk.YybSDK", "mHandler"}};
        for (String[] s : statics) {
            setStatic(s[0], s[1], null);
        }
        // These two are primitives: Field.set with null on a primitive throws, so they get
        // explicit defaults. A zero lastClickTime keeps the next test's first click from being
        // dropped as a double tap.
        setStatic("com.dalrevex.cpsdk.YybSDK", "mAntiAddictExecuteState", false);
        setStatic("com.obranex.utils.Utils", "lastClickTime", 0L);
        // Library-side static state is cleared through the libraries' own reset calls.
        YSDKApi.reset();
        GuestLoginStore.clear();
        TokenCheckRequest.reset();
        RealNameManager.getInstance().release();
    }

    private static void setStatic(String cls, String name, Object value) {
        try {
            Field f = Class.forName(cls).getDeclaredField(name);
            // Needed because the target fields are private.
            f.setAccessible(true);
            f.set(null, value);
        } catch (ClassNotFoundException e) {
            // 不带渠道的构建里没有 com.dalrevex
        } catch (Exception e) {
            // Any other failure, such as a renamed field, fails the test so a stale reset list is
            // caught.
            throw new AssertionError(e);
        }
    }

    /** 推进主线程，直到条件成立（请求线程的结果要回到主线程） */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 10 s deadline is wall-clock time, because request threads run in real time and not
        // on the looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs tasks already due without moving the virtual clock, so results posted from
            // request threads are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives request threads real time to progress between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** 让主线程的时钟走过 ms 毫秒（定时任务、防重复点击） */
    public static void idleFor(long ms) {
        // Moves the virtual clock forward and runs every task that falls due within ms, for
        // example delayed timers and the click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** 记下游戏收到的每个回调 */
    public static class Recorder implements ObraNexSDK.SDKCallBack {
        public final List<String> events = new ArrayList<>();
        public UserInfo user;

        @Override
        public void onInitResult(int code) {
            events.add("init:" + code);
        }

        @Override
        public void onLoginResult(UserInfo userInfo) {
            // user is set before the event is added; callers wait on user != null.
            user = userInfo;
            events.add("login:" + userInfo.getCode());
        }

        @Override
        public void onSwitchAccount(UserInfo userInfo) {
            events.add("switch");
        }

        @Override
        public void onLogoutResult(int code) {
            events.add("logout:" + code);
        }

        @Override
        public void onExit() {
            events.add("exit");
        }

        @Override
        public void onPayResult(int code) {
            events.add("pay:" + code);
        }

        public boolean has(String event) {
            return events.contains(event);
        }
    }

    /** 记下 YSDK 用户监听收到的登录结果和关系查询 */
    public static class UserRecorder implements UserListener {
        public final List<UserLoginRet> logins = new ArrayList<>();
        public final List<UserRelationRet> relations = new ArrayList<>();

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            logins.add(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            relations.add(ret);
        }
    }

    /** 游戏的方式：设监听、初始化，等到初始化结果 */
    public Recorder init(Activity activity) {
        Recorder recorder = new Recorder();
        ObraNexSDK.getInstance().setUnionNotifiers(recorder);
        ObraNexSDK.getInstance().initSDK(activity, APP_ID, APP_KEY);
        // Any init code counts, success or error, so failure tests can also use this wait.
        waitFor("init", () -> recorder.events.stream().anyMatch(e -> e.startsWith("init:")));
        return recorder;
    }

    /** 最近一次提示的文字（提示是投递到主线程的） */
    public static String toast() {
        // Toasts are posted to the main thread, so the looper runs before the latest text is read.
        idleFor(0);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** 跳过防重复点击的间隔 */
    public static void nextClick() {
        // 1100 ms of virtual time, which the tests use to get past the SDK's double-click guard.
        idleFor(1100);
    }

    /**
     * The fixed ids are checked elsewhere, for example roleId=r1 in the turntable URL.
     */
    public static SYRoleInfo role(int type) {
        SYRoleInfo role = new SYRoleInfo();
        role.setDataType(type);
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("10");
        return role;
    }

    public static SYOrderInfo order(double amount) {
        SYOrderInfo order = new SYOrderInfo();
        order.setAmount(amount);
        order.setGoodsId("g1");
        order.setGoodsName("60元宝");
        // nanoTime keeps the game's order number different on each call.
        order.setCpOrderNo("cp-" + System.nanoTime());
        return order;
    }

    /** 启动游戏壳 MainActivity（已同意过授权 → 初始化 → 渠道登录） */
    public static MainActivity startMain() {
        // Stores consent first so MainActivity skips the consent dialog and goes straight to init
        // and login.
        PermissionsManager.putShowRule(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static WebView gameView(Activity activity) {
        return activity.findViewById(R.id.yw_wv_game);
    }

    /** 页面是否收到了这条 javascript 调用 */
    public static boolean pageHeard(String func) {
        // Matches the exact log line MainActivity writes for each javascript call it sends to the
        // page.
        return ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals("callJsFunc:javascript:" + func));
    }

    public static String lastLoadedUrl(Activity activity) {
        return shadowOf(gameView(activity)).getLastLoadedUrl();
    }

    public static boolean isLoggedIn() {
        // Treats an empty cp_uid as logged out.
        return !DataManager.getInstance().cp_uid.isEmpty();
    }
}
