/*
 * Implements guest login for the user module: login() posts message 1 to a handler built in init,
 * which sends a token-check request carrying the stored guest's open id. TokenCheckCallback then
 * either reports a failure at once or passes the returned token to RealNameManager.verify; on
 * success the record is cached, saved to GuestLoginStore, passed to the registered UserListener
 * and reported. A verification failure posts message 2, which repeats the token check with the
 * retry flag set. cachedLoginRet is shared by these paths and filled lazily from the store.
 */
package user.guest;

import sdk.internal.core.impl.base.log.Logger;
import sdk.internal.core.impl.module.BaseUserModule;
import sdk.internal.core.impl.module.realname.RealNameManager;
import sdk.internal.core.impl.module.realname.callback.RealNameCallback;
import sdk.internal.core.impl.module.report.ReportType;
import sdk.internal.core.impl.module.report.LoginReporter;
import sdk.internal.core.impl.module.user.LoginStatistics;
import sdk.internal.core.impl.module.user.platform.UserModule;
import sdk.internal.core.impl.module.user.platform.guest.db.GuestLoginStore;
import sdk.internal.core.impl.module.user.platform.guest.request.TokenCheckRequest;
import sdk.internal.core.impl.module.user.platform.guest.request.TokenCheckResponse;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;
import java.util.Map;

public class GuestUserModule extends BaseUserModule implements UserModule {
  /**
   * Created in init; login and the retry path post to it, so init must run before login or this is
   * null.
   */
  private Handler handler;
  /**
   * Lazy copy of the stored record: null means not read yet or cleared by logout, and every save
   * replaces it.
   */
  private GuestLoginRet cachedLoginRet = null;
  /**
   * Set by setUserListener; notifyLoginResult skips notifying while this is null, and
   * queryUserInfo falls back to it.
   */
  private UserListener userListener;

  @Override
  public UserLoginRet newLoginRecord() {
    return new GuestLoginRet();
  }

  @Override
  public void init() {
    super.init();
    Logger.log("YSDK_USER_GUEST", "GuestUserModule init start");

    Looper looper = d.m().a(0);
    // Messages to this handler run on the looper returned by d.m().a(0), not on the caller's
    // thread.
    handler = new GuestLoginHandler(looper);

    Logger.log("YSDK_USER_GUEST", "GuestUserModule init end");
  }

  private GuestLoginRet getGuestLoginRet() {
    Logger.log("YSDK_USER_GUEST", "getGuestLoginRet");
    // Reads the store at most once per reset; if the store returns null the field stays null and
    // the next call reads again.
    if (cachedLoginRet == null) {
      cachedLoginRet = loadLastLoginRet();
    }
    return cachedLoginRet;
  }

  @Override
  public WakeupRet handleIntent(Intent intent) {
    Logger.log("YSDK_DOCTOR", "Guest OK-handleIntent");
    // Guest login takes nothing from launch intents and reports no wakeup by returning null.
    return null;
  }

  @Override
  public void logout() {
    Logger.log("YSDK_USER_GUEST", "Guest OK-logout");
    // Only the in-memory cache is cleared; the record stays in GuestLoginStore, so the next
    // getGuestLoginRet reloads it, and the count is used only for the log line.
    int userNum = GuestLoginStore.count();
    cachedLoginRet = null;
    Logger.log("logoutAsync userNum:" + userNum);
  }

  @Override
  public void setUserListener(UserListener listener) {
    Logger.log("YSDK_DOCTOR", "Guest OK-setUserListener");
    this.userListener = listener;
  }

  @Override
  public void queryUserInfo(UserRelationListener listener) {
    Logger.log("YSDK_DOCTOR", "Guest OK-queryUserInfo");
    UserRelationRet ret = new UserRelationRet();

    // Answers synchronously with a fixed record, ret 1 and flag 3201, carrying no user data.
    ret.info_type = 1;
    ret.platform = 7;
    ret.ret = 1;
    ret.flag = 3201;

    if (listener != null) {
      Logger.log("notify relation to :" + listener.toString());
      listener.OnRelationNotify(ret);
    } else {
      userListener.OnRelationNotify(ret);
    }
  }

  @Override
  public UserLoginRet getLoginRecord() {
    Logger.log("YSDK_DOCTOR", "Guest OK-getLoginRecord");
    // Converted afresh on each call, so callers get a new UserLoginRet each time, with no guest
    // token added when nothing is stored.
    return convertToUserLoginRet(getGuestLoginRet());
  }

  @Override
  public Object getPlatform() {
    return 7;
  }

  /**
   * These record and platform login entry points only log; guest login starts only through
   * login().
   */
  @Override
  public void loginWithLocalRecord(boolean isSilent) {
    Logger.log("YSDK_DOCTOR", "Guest OK-loginWithLocalRecord");
  }

  @Override
  public void loginWithLaunchRecord() {
    Logger.log("YSDK_DOCTOR", "Guest OK-loginWithLaunchRecord");
  }

  @Override
  public void loginWithCloudRecord(UserLoginRet ret) {
    Logger.log("YSDK_DOCTOR", "Guest not support loginWithCloudRecord");
  }

  @Override
  public void loginWithWeChat() {
    Logger.log("YSDK_DOCTOR", "Guest WX not support this kind of login");
  }

  @Override
  public void login() {
    Logger.log("YSDK_DOCTOR", "Guest OK-login");
    // login does no work itself: message 1 makes GuestLoginHandler run requestGuestLogin on the
    // handler's looper.
    Message msg = new Message();
    msg.what = 1;
    handler.sendMessage(msg);
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // No activity result is ever consumed by guest login.
    return false;
  }

  private void requestGuestLogin() {
    Logger.log("YSDK_DOCTOR", "Guest OK-loginAsync");
    Logger.log("YSDK_LOGIN_GUEST", "request guest login");
    // Request time in whole seconds, carried by the callback into the final login report.
    long requestTime = System.currentTimeMillis() / 1000;
    TokenCheckCallback callback = new TokenCheckCallback(requestTime, false);
    // Without a stored guest the copy is an empty record, so the request carries no open id and
    // the token check makes a new guest.
    UserLoginRet record = new UserLoginRet(getGuestLoginRet());
    TokenCheckRequest request = new TokenCheckRequest(record.open_id, record.getRegChannel(), callback);
    // The response arrives later through TokenCheckCallback.a; login statistics are reported right
    // after sending, before any result.
    k.a().a(request);
    LoginStatistics.report(0, "1", ePlatform.Guest);
  }

  /**
   * Holds the request time and retry flag of one token check, so its result can be reported and,
   * on a retried failure, RealNameManager released.
   */
  private class TokenCheckCallback implements h {

    private long requestTime = 0;
    private boolean isRetry = false;

    TokenCheckCallback(long requestTime, boolean isRetry) {
      this.requestTime = requestTime;
      this.isRetry = isRetry;
    }

    @Override
    public void a(Object obj) {
      // The cast requires the response object to be a TokenCheckResponse.
      TokenCheckResponse res = (TokenCheckResponse) obj;
      onTokenCheckResult(res);
    }

    public void onTokenCheckResult(final TokenCheckResponse res) {
      Logger.log("YSDK_LOGIN_GUEST", "check token ret " + res.ret + " , flag " + res.errorCode);
      // ret 0 fills a record from the response and tries verification. Any other ret notifies a
      // failure with flag 100105 plus the server's errorCode and msg, leaving the cache and store
      // untouched.
      if (res.ret == 0) {
        final GuestLoginRet loginRet = new GuestLoginRet();
        loginRet.fillFrom(res);
        // when verification is started, the outcome is delivered through the callback
        boolean isVerify = RealNameManager.getInstance().verify(res.getOpenId(), res.getToken(), new RealNameCallback() {
          @Override
          public void onSuccess() {
            // Only this path overwrites ret and flag with 0 before saving.
            loginRet.ret = 0;
            loginRet.flag = 0;
            loginRet.msg = "visitor login";
            saveLoginRetToDB(loginRet);
            notifyLoginResult(loginRet);
            reportGuestLogin(loginRet, requestTime);
          }

          @Override
          public void onFailure(int flag) {
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = flag;
            msg.obj = loginRet;
            handler.sendMessage(msg);
          }

          @Override
          public void onAntiAddict(AntiAddictRet antiAddictRet) {
            saveLoginRetToDB(loginRet);
            notifyLoginResult(loginRet);
            reportGuestLogin(loginRet, requestTime);
          }

          @Override
          public void onUnregistered() {
            loginRet.ret = 1;
            loginRet.flag = 3101;
            loginRet.msg = "user not register realname";
            notifyLoginResult(loginRet);
            reportGuestLogin(loginRet, requestTime);
          }

          @Override
          public void onNeedRegister() {
            loginRet.ret = 1;
            loginRet.flag = 3103;
            loginRet.msg = "user need register realname";
            notifyLoginResult(loginRet);
            reportGuestLogin(loginRet, requestTime);
          }
        }, isRetry);
        // false means no verification began, so the record is saved, notified and reported right
        // away as filled from the response.
        if (isVerify) {
          return;
        } else {
          saveLoginRetToDB(loginRet);
          notifyLoginResult(loginRet);
          reportGuestLogin(loginRet, requestTime);
        }
      } else {
        GuestLoginRet ret = new GuestLoginRet();
        ret.ret = 1;
        ret.flag = 100105;
        ret.errorCode = res.errorCode;
        ret.msg = res.msg;
        notifyLoginResult(ret);
        reportGuestLogin(ret, requestTime);
        if (isRetry) {
          RealNameManager.getInstance().release();
        }
      }
    }
  }

  private class GuestLoginHandler extends Handler {
    public GuestLoginHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // Message 1 starts a login; message 2 retries after a verification failure, with arg1
      // holding that flag. Other codes, and message 2 without a GuestLoginRet, are ignored.
      switch (msg.what) {
      case 1:
        Logger.log("YSDK_USER_GUEST", "loginAsync");
        requestGuestLogin();
        break;
      case 2:
        if (msg.obj instanceof GuestLoginRet) {
          retryTokenCheck((GuestLoginRet) msg.obj, msg.arg1);
        }
        break;
      }
    }
  }

  private GuestLoginRet loadLastLoginRet() {
    Logger.log("YSDK_USER_GUEST", "read Last GuestUserLoginRet Form DB");
    return GuestLoginStore.load();
  }

  private UserLoginRet convertToUserLoginRet(GuestLoginRet src) {
    Logger.log("YSDK_USER_GUEST", "GuestUserLoginRet2UserLoginRet");
    // platform is set to 7 even when src is null; a non-null src also gets one token of type 5
    // holding its guestToken.
    UserLoginRet dst = new UserLoginRet(src);
    dst.platform = 7;
    if (src == null) {
      return dst;
    }

    // guest_token
    UserToken userToken = new UserToken();
    userToken.type = 5;
    userToken.value = src.guestToken;

    dst.token.add(userToken);

    return dst;
  }

  private boolean saveLoginRetToDB(GuestLoginRet loginRet) {
    Logger.log("YSDK_USER_GUEST", "save saveGuestLoginRetToDB To DB");
    // The cache changes before the store write, so the in-memory record is replaced even if save
    // returns false.
    cachedLoginRet = loginRet;
    return GuestLoginStore.save(loginRet);
  }

  private void notifyLoginResult(GuestLoginRet loginRet) {
    // A null record becomes a failure record with flag 3000, so a listener never receives null.
    if (loginRet == null) {
      loginRet = new GuestLoginRet();
      loginRet.ret = 1;
      loginRet.flag = 3000;
      loginRet.msg = "notify game login ret is null";
    }
    // Every notified record, failures included, gets login type 0.
    loginRet.setLoginType(0);

    if (userListener != null && loginRet != null) {
      Logger.log("YSDK_LOGIN_GUEST", "login notify ret " + loginRet.ret + " , flag " + loginRet.flag);
      UserLoginRet ret = convertToUserLoginRet(loginRet);
      userListener.OnLoginNotify(ret);
    }

  }

  private void retryTokenCheck(GuestLoginRet ret, int retryCount) {
    // A null ret skips the retry; the request uses the stored record's open id, not the one from
    // the failed response.
    if (ret != null) {
      long requestTime = System.currentTimeMillis() / 1000;
      TokenCheckCallback callback = new TokenCheckCallback(requestTime, true);
      UserLoginRet record = new UserLoginRet(getGuestLoginRet());
      TokenCheckRequest request = new TokenCheckRequest(record.open_id, record.getRegChannel(), callback);
      request.setRetryCount(retryCount);
      k.a().a(request);
    }
  }

  private void reportGuestLogin(GuestLoginRet ret, long requestTime) {
    int loginType = 7;
    Logger.log("reportGuestLogin");
    Map<String, String> ext = new HashMap<String, String>();
    // Fields are collected inside try, so if one throws, the report still goes out with the
    // entries added before it.
    try {
      ext.put("isFirst", String.valueOf(ret.getUserType()));
      ext.put("channel", d.m().h());
      ext.put("regChannel", ret.getRegChannel());
      ext.put("offerid", d.m().o());
      ext.put("loginPlatform", "guest");
      ext.put("loginType", "6");
      ext.put("loginErrorCode", String.valueOf(ret.flag));
      ext.put("loginResponseErrorCode", String.valueOf(ret.errorCode));
      ext.put("loginIsVisitor", RealNameManager.getInstance().isVisitor() ? "1" : "0");
      Logger.log("loginIsVisitor" + (RealNameManager.getInstance().isVisitor() ? "1" : "0"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    int code = ret.flag;
    String msg = ret.msg;
    String openId = ret.open_id;
    ReportType type = ReportType.Click;
    // A flag of 0 is reported as success and any other as failure; for example, 3101 from
    // onUnregistered goes to reportFailure.
    if (code == 0) {
      LoginReporter.reportSuccess(code, msg, loginType, openId, ext, requestTime, true, type, "");
    } else {
      LoginReporter.reportFailure(code, msg, loginType, openId, ext, requestTime, true, type, "");
    }
  }
}
