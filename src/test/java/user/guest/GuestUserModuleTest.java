/*
 * Tests GuestUserModule set up the way a host would: created, given a listener, initialised, then
 * logged in. Each login is drained with idleFor(0) so the notification reaches the
 * TestEnv.UserRecorder, whose lists are read directly. GuestLoginStore is read and seeded to check
 * which guest is saved and reused, and RealNameManager.expect picks the real-name result the next
 * login will get.
 */
package user.guest;

import static com.obranex.TestEnv.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obranex.TestEnv;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdk.internal.core.impl.module.realname.RealNameManager;
import sdk.internal.core.impl.module.user.platform.guest.db.GuestLoginStore;

/**
 * The YSDK guest login module, started as its host would: created, listener set, init, login.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestUserModuleTest {
    @Rule
    public final TestEnv env = new TestEnv();

    private final TestEnv.UserRecorder listener = new TestEnv.UserRecorder();
    /**
     * Same lists as the recorder's, so notifications appear here without copying.
     */
    private final List<UserLoginRet> logins = listener.logins;
    private final List<UserRelationRet> relations = listener.relations;
    private GuestUserModule module;

    @Before
    public void setUp() {
        // The listener is set before init and login, so no notification is missed.
        module = new GuestUserModule();
        module.setUserListener(listener);
        module.init();
    }

    /**
     * Runs the posted tasks so the login result is delivered, then returns the newest
     * notification; it throws if none arrived.
     */
    private UserLoginRet login() {
        module.login();
        idleFor(0);
        return logins.get(logins.size() - 1);
    }

    @Test
    public void guestLoginReachesTheListenerWithTheGuestToken() {
        UserLoginRet ret = login();
        assertEquals(0, ret.flag);
        assertEquals(7, ret.platform);
        // The single token has type 5 and carries the saved guest's token.
        assertEquals(5, ret.token.get(0).type);
        GuestLoginRet saved = GuestLoginStore.load();
        assertEquals(saved.guestToken, ret.token.get(0).value);
        assertEquals(saved.open_id, ret.open_id);

        // 下次登录沿用保存的游客
        UserLoginRet again = login();
        assertEquals(saved.open_id, again.open_id);
        assertEquals(saved.guestToken, again.token.get(0).value);
        // The second login reuses the saved guest rather than adding a second record.
        assertEquals(1, GuestLoginStore.count());
    }

    @Test
    public void refusedTokenCheckReportsItsFlag() {
        // A stored record with an open_id the check refuses makes login report flag 100105, ret 1
        // and the message "unknown guest".
        GuestLoginRet stranger = new GuestLoginRet();
        stranger.open_id = "not-a-guest";
        GuestLoginStore.save(stranger);
        UserLoginRet ret = login();
        assertEquals(100105, ret.flag);
        assertEquals(1, ret.ret);
        assertEquals("unknown guest", ret.msg);
    }

    @Test
    public void realNameOutcomes() {
        RealNameManager.getInstance().expect(RealNameManager.Outcome.UNREGISTERED);
        // UNREGISTERED gives 3101 and NEED_REGISTER gives 3103, and neither saves a guest, as the
        // zero count shows.
        assertEquals(3101, login().flag);
        RealNameManager.getInstance().expect(RealNameManager.Outcome.NEED_REGISTER);
        assertEquals(3103, login().flag);
        assertEquals(0, GuestLoginStore.count());

        // 失败：经 handler 重试一次，重试没有再校验，于是保存并通知
        RealNameManager.getInstance().expect(RealNameManager.Outcome.FAILURE);
        // Only one notification for the retried login, and it succeeds and saves.
        int before = logins.size();
        UserLoginRet retried = login();
        assertEquals(before + 1, logins.size());
        assertEquals(0, retried.flag);
        assertEquals(1, GuestLoginStore.count());

        RealNameManager.getInstance().expect(RealNameManager.Outcome.SUCCESS);
        UserLoginRet ok = login();
        assertEquals("visitor login", ok.msg);
        assertEquals(GuestLoginStore.load().open_id, ok.open_id);
    }

    @Test
    public void loginRecordAndLogout() {
        // With no login yet, the record still names platform 7 but holds no token.
        UserLoginRet none = module.getLoginRecord();
        assertEquals(7, none.platform);
        assertTrue(none.token.isEmpty());

        UserLoginRet ret = login();
        // Logout leaves the saved guest in place, so the record still matches the earlier login.
        module.logout();
        UserLoginRet record = module.getLoginRecord();
        assertEquals(ret.open_id, record.open_id);
        assertEquals(ret.token.get(0).value, record.token.get(0).value);
        assertEquals(1, GuestLoginStore.count());
    }

    @Test
    public void relationQueryGoesToTheArgumentOrTheListener() {
        List<UserRelationRet> other = new ArrayList<>();
        // Given a callback, the answer goes only to it; given null, it goes to the listener, and
        // the two answers are separate objects.
        module.queryUserInfo(other::add);
        assertEquals(3201, other.get(0).flag);
        assertTrue(relations.isEmpty());
        module.queryUserInfo(null);
        assertEquals(3201, relations.get(0).flag);
        assertNotEquals(other.get(0), relations.get(0));
    }
}
