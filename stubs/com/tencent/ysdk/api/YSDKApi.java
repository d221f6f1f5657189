/*
 * Stand-in for the Tencent YSDK entry point (not served by any registry; a sign-in and billing
 * service). It keeps what it is given, signs in locally on QQ/WX, and answers every payment as
 * unpaid unless a test has called payForTest(true).
 */
package com.tencent.ysdk.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YSDKApi {
    /** 没有本地登录记录时的 flag */
    public static final int FLAG_NO_RECORD = 3000;

    private static UserListener userListener;
    private static BuglyListener buglyListener;
    private static AntiAddictListener antiAddictListener;
    private static AntiRegisterWindowCloseListener windowCloseListener;
    private static boolean antiAddictLogEnable;
    private static boolean antiAddictGameStarted;
    private static final List<AntiAddictRet> executedInstructions = new ArrayList<>();
    private static UserLoginRet record;
    private static boolean paid;
    private static int lastRequestCode = -1;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 初始化后把本地登录记录报给用户监听一次 */
    public static void init(boolean debug) {
        post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                getLoginRecord(ret);
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static UserListener getUserListener() {
        return userListener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static AntiAddictListener getAntiAddictListener() {
        return antiAddictListener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        windowCloseListener = listener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        antiAddictLogEnable = enable;
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
    }

    public static boolean isAntiAddictGameStarted() {
        return antiAddictGameStarted;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        executedInstructions.add(ret);
    }

    public static List<AntiAddictRet> getExecutedInstructions() {
        return executedInstructions;
    }

    /** 在该平台登录：生成 open id 和票据作为登录记录，并通知用户监听 */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.open_id = newId();
        ret.pf = "stand_in-" + platform.name();
        ret.pf_key = newId();
        ret.token.add(new UserToken(UserToken.ACCESS, newId()));
        ret.token.add(new UserToken(UserToken.PAY, newId()));
        ret.token.add(new UserToken(UserToken.REFRESH, newId()));
        record = ret;
        final UserLoginRet notify = new UserLoginRet(ret);
        post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(notify);
                }
            }
        });
    }

    public static void logout() {
        record = null;
    }

    /** 填入登录记录并返回其平台；没有记录时 flag 非 0，返回 0 */
    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.flag = FLAG_NO_RECORD;
            ret.ret = 1;
            ret.msg = "no login record";
            return 0;
        }
        ret.copyFrom(record);
        return record.platform;
    }

    /** 计费替身：只有测试自己调用 payForTest(true) 后才会支付 */
    public static void payForTest(boolean pay) {
        paid = pay;
    }

    private static void answerPay(final int amount, final String extInfo, final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.payState = paid ? 0 : 1;
        if (paid) {
            ret.realSaveNum = amount;
            ret.ysdkExtInfo = extInfo;
            ret.platform = record == null ? 0 : record.platform;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] icon, String ysdkExtInfo,
                                PayListener listener) {
        answerPay(Integer.parseInt(saveValue), ysdkExtInfo, listener);
    }

    public static void buyGoods(boolean enableSaveToken, String zoneId, PayItem item, String appKey, byte[] icon,
                                String acctype, String userBuffer, PayListener listener) {
        answerPay(item.price * item.num, userBuffer, listener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
    }

    public static int getLastRequestCode() {
        return lastRequestCode;
    }

    /** 测试之间清空替身状态 */
    public static void reset() {
        userListener = null;
        buglyListener = null;
        antiAddictListener = null;
        windowCloseListener = null;
        antiAddictGameStarted = false;
        executedInstructions.clear();
        record = null;
        paid = false;
        lastRequestCode = -1;
    }
}
