/*
 * Receives YSDK notifications for login, wakeup, relation, anti-addiction, Bugly extras and
 * payment, and turns them into state changes on the YybSDK singleton or into results for the pay
 * callback held by SDKManager's BaseSDK. The Activity given at construction is used for loading
 * dialogs, toasts, logout and order checks. Every login notification marks YybSDK as initialised
 * before its flag is examined. A successful payment is reported at once, except in gameCurrency
 * mode, where the order is verified by YybSDK after a two second delay.
 */
package com.dalrevex.cpsdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.obranex.SYReturnCode;
import com.obranex.manager.SDKManager;
import com.obranex.ui.UnionToast;
import com.obranex.ui.dialog.LoadingDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class YSDKCallback implements UserListener,
        BuglyListener, PayListener, AntiAddictListener, AntiRegisterWindowCloseListener {
    /**
     * Set once by the constructor and passed to every dialog, toast, logout and order check in
     * this class.
     */
    Activity mActivity = null;

    protected YSDKCallback(Activity activity) {
        mActivity = activity;
    }

    /*
     * 登录回调
     * @see com.tencent.ysdk.module.user.UserListener#OnLoginNotify(com.tencent.ysdk.module.user.
     * UserLoginRet)
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret){
        Log.d(YybSDK.TAG, "YSDKCallback OnLoginNotify = " + ret.toString());

        // The dialog is hidden and initSucc is set before the switch, so both happen for every
        // flag, including ones the switch ignores.
        LoadingDialog.hide(mActivity);
        YybSDK.getInstance().initSucc = true;
        switch (ret.flag){
            case 0:
                YybSDK.getInstance().loginSucc = true;
                //登录成功
                if(YybSDK.getInstance().mShowLoginUI){
                    // Runs only when mShowLoginUI is set on YybSDK; otherwise a successful login
                    // just records loginSucc.
                    YybSDK.getInstance().requestLogin();
                }
                break;
            case 3103:
                // For flag 3103 only the YSDK session is logged out, with no toast and no
                // YybSDK.logout call.
                YSDKApi.logout();
                break;
            case 3101:
                //账户没有进行实名认证
                UnionToast.showToast(mActivity, "您的账号没有进行实名认证，请实名认证后重试");
                // Logs out through YybSDK rather than YSDKApi, after the toast tells the user
                // real-name verification is required.
                YybSDK.getInstance().logout(mActivity);
                break;
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        //被拉起事件回调
        Log.d(YybSDK.TAG, "YSDKCallback OnWakeupNotify");
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        //查询用户授权关系回调
        Log.d(YybSDK.TAG, "YSDKCallback OnRelationNotify");

    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        Log.d(YybSDK.TAG, "YSDKCallback onLoginLimitNotify");
        // Both anti-addiction notifications hand the same result type to executeInstruction on
        // YybSDK.
        YybSDK.getInstance().executeInstruction(ret);
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        Log.d(YybSDK.TAG, "YSDKCallback onTimeLimitNotify");
        YybSDK.getInstance().executeInstruction(ret);
    }

    @Override
    public void onWindowClose() {
        Log.d(YybSDK.TAG, "YSDKCallback onWindowClose");
    }

    //Bugly上报异常的extraMsg
    @Override
    public String OnCrashExtMessageNotify() {
        Log.d(YybSDK.TAG, "YSDKCallback OnCrashExtMessageNotify");
        // Returning null adds no extra message to the crash report; OnCrashExtDataNotify likewise
        // adds no extra data.
        return null;
    }

    //Bugly上报异常的extraData
    @Override
    public byte[] OnCrashExtDataNotify() {
        Log.d(YybSDK.TAG, "YSDKCallback OnCrashExtDataNotify");
        return null;
    }

    @Override
    public void OnPayNotify(final PayRet ret) {
        Log.d(YybSDK.TAG, "YSDKCallback OnPayNotify payRet = " + ret.toString());
        // ret 0 leads to payState: 0 is success, 1 is a user cancel, any other value is a failure.
        // Any non-zero ret is classified by flag in the default branch instead.
        switch (ret.ret) {
            case 0:
                switch (ret.payState) {
                    case 0:
                        Log.d(YybSDK.TAG, "用户支付成功，支付金额" + ret.realSaveNum +
                                ";使用渠道：" + ret.payChannel + ";发货状态：" + ret.provideState +
                                ";业务类型：" + ret.extendInfo + ";建议查询余额：");

                        // Unless payMode is gameCurrency, success is reported immediately and the
                        // order check runs at once; payMode must be non-null here or equals
                        // throws.
                        if (!YybSDK.getInstance().payMode.equals("gameCurrency")) {
                            SDKManager.getManager().getBaseSDK().iPresenter.getSDKCallBack().onPayResult(SYReturnCode.SUCCESS);
                            SDKManager.getManager().getBaseSDK().iConnector.checkOrderUnionSDK(mActivity);
                            return;
                        }

                        // Handler() without a Looper argument binds to the calling thread's
                        // Looper, so this branch needs a thread that has one. The loading dialog
                        // stays up for the 2000 ms before onVerifyOrder receives the same PayRet.
                        LoadingDialog.show(mActivity, "查询订单...");
                        // 延迟后再校验游戏币订单
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                LoadingDialog.hide(mActivity);
                                YybSDK.getInstance().onVerifyOrder(ret);
                            }
                        }, 2000);

                        break;
                    case 1:
                        SDKManager.getManager().getBaseSDK().iPresenter.getSDKCallBack().onPayResult(SYReturnCode.USER_CANCEL);
                        break;
                    default:
                        SDKManager.getManager().getBaseSDK().iPresenter.getSDKCallBack().onPayResult(SYReturnCode.FAIL);
                        break;
                }
                break;
            default:
                // Flags 3100 and 4002 only add log lines and then fall through to the FAIL report
                // below; only 4001 reports USER_CANCEL and returns early.
                if (ret.flag == 3100) {
                    Log.d(YybSDK.TAG, "登录态过期，请重新登录");
                    Log.d(YybSDK.TAG, "支付失败，参数错误");
                } else if (ret.flag == 4001) {
                    Log.d(YybSDK.TAG, "用户取消支付");
                    SDKManager.getManager().getBaseSDK().iPresenter.getSDKCallBack().onPayResult(SYReturnCode.USER_CANCEL);
                    return;
                } else if (ret.flag == 4002) {
                    //支付参数错误
                    Log.d(YybSDK.TAG, "支付失败，参数错误");
                }
                // Reached for every non-zero ret whose flag is not 4001.
                SDKManager.getManager().getBaseSDK().iPresenter.getSDKCallBack().onPayResult(SYReturnCode.FAIL);
                break;
        }
    }
}
