/*
 * Connects the YSDK login, payment and anti-addiction APIs to the BaseSDK contract through one
 * shared instance. initSDK registers a single YSDKCallback as every YSDK listener and starts the
 * union SDK. login then does one of three things: it retries until initSucc is true, sends an
 * existing YSDK login record to the union connector, or shows a QQ/WeChat chooser popup. pay first
 * creates an order on the union server, then opens a YSDK goods purchase or a game-currency
 * recharge, depending on the payMode returned. onVerifyOrder and executeInstruction turn YSDK
 * payment results and anti-addiction instructions into a verify request or dialogs, and all UI
 * code uses mActivity, so initSDK must run before the other calls.
 */
package com.dalrevex.cpsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obranex.SYReturnCode;
import com.obranex.base.BaseSDK;
import com.obranex.base.Constants;
import com.obranex.manager.DataManager;
import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;
import com.obranex.network.RequestCallBack;
import com.obranex.network.UrlHttpUtil;
import com.obranex.ui.ResLoader;
import com.obranex.ui.UnionToast;
import com.obranex.ui.dialog.LoadingDialog;
import com.obranex.utils.Utils;
import com.tencent.ysdk.api.YSDKApi;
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

import java.io.ByteArrayOutputStream;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YybSDK extends BaseSDK {

    /**
     * Keys into iPresenter.getSDKConfig(): the Midas app key and zone id are read for each
     * purchase, and the channel id is read as an int by getChannelId.
     */
    public static final String KEY_CP_MIDAS_APPKEY = "CP_MIDAS_APPKEY";
    public static final String KEY_CP_ZONEID = "CP_ZONEID";
    public static final String KEY_CP_CHANNELID = "CP_CHANNELID";

    public static final String TAG = "YybSDK";
    /**
     * Static guard shared by all anti-addiction instructions: true while one instruction's dialog
     * or popup is open, so later instructions are dropped, not queued, until it is dismissed.
     */
    public static boolean mAntiAddictExecuteState = false;

    /**
     * All five listeners hold the same YSDKCallback created in initSDK; sPayListener is also
     * handed to each buyGoods and recharge call.
     */
    public static AntiAddictListener sAntiAddictListener;
    public static AntiRegisterWindowCloseListener sRegisterWindowCloseListener;
    public static UserListener sUserListener;
    public static PayListener sPayListener;
    public static BuglyListener sBuglyListener;

    public Activity mActivity;

    /**
     * Pay mode string from the most recent successful order response; only gameCurrency and
     * directPurchase lead to a payment.
     */
    public String payMode;

    //是否显示登录界面
    public boolean mShowLoginUI = false;
    /**
     * login branches on these two flags: initSucc gates the retry loop, and loginSucc chooses
     * between sending the stored login record and showing the chooser.
     */
    public boolean initSucc = false;
    public boolean loginSucc = false;
    /**
     * Sent as type with login and order requests; requestLogin replaces the default with qq or wx
     * from the YSDK login record and keeps the old value for any other platform.
     */
    public String loginType = "sy";  //是登录的类型  qq/wx
    /**
     * Chooser popup built by showLoginUI; a new one is created on each call, and either button
     * dismisses it.
     */
    public PopupWindow mLoginPopupWindow;

    private static YybSDK mInstance;
    /**
     * Retry handler for login, created on the thread that first calls login before initialization;
     * that thread needs a Looper, or the Handler constructor throws.
     */
    private static Handler mHandler;

    public static YybSDK getInstance() {
        // The null check runs inside the class lock, so concurrent callers get the same instance.
        synchronized (YybSDK.class) {
            if (mInstance == null) {
                mInstance = new YybSDK();
            }
        }
        return mInstance;
    }

    @Override
    public void initSDK(Activity activity) {
        Log.i(TAG, "initSDK activity = " + activity);
        mActivity = activity;
        YSDKApi.init(true);

        // One YSDKCallback, built with the game activity, implements every listener interface
        // below, so all YSDK events arrive at a single object.
        YSDKCallback sdkCallback = new YSDKCallback(mActivity);
        sBuglyListener = sdkCallback;
        sUserListener = sdkCallback;
        sPayListener = sdkCallback;
        sAntiAddictListener = sdkCallback;
        sRegisterWindowCloseListener = sdkCallback;

        YSDKApi.setBuglyListener(sBuglyListener);
        YSDKApi.setUserListener(sUserListener);
        YSDKApi.setAntiAddictListener(sAntiAddictListener);
        YSDKApi.setAntiRegisterWindowCloseListener(sRegisterWindowCloseListener);
        YSDKApi.setAntiAddictLogEnable(false);

        iConnector.initUnionSDK(activity);
    }

    @Override
    public void login(final Activity activity) {
        // Example: if login is called before initSucc turns true, it posts runnableLogin 1500 ms
        // later, and that runnable calls login again, so it repeats every 1.5 s until
        // initialization is done.
        if (initSucc) {
            if (loginSucc) {
                requestLogin();
            } else {
                mShowLoginUI = true;
                showLoginUI();
            }
            // Once initialization has succeeded, pending retries are dropped and the handler is
            // discarded, so a later uninitialized call builds a fresh one.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } else {
            Log.e(TAG, "YSDK初始化未完成");
            // 初始化未完成时稍后重试登录
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(runnableLogin, 1500);
        }
    }

    /**
     * Retries always use mActivity from initSDK, not the activity given to the first login call.
     */
    Runnable runnableLogin = new Runnable() {
        @Override
        public void run() {
            login(mActivity);
        }
    };

    /**
     * Builds the full-screen chooser; each button starts YSDK login for its platform and shows a
     * loading dialog, and the outcome arrives through the listeners registered in initSDK.
     */
    public void showLoginUI() {
        View contentView = View.inflate(mActivity, ResLoader.get(mActivity).layout("cpsdk_activity_login_ysdk"), null);
        mLoginPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLoginPopupWindow.setTouchable(true);
        // Outside touches do not dismiss the popup, so the player has to pick a platform.
        mLoginPopupWindow.setOutsideTouchable(false);
        mLoginPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        Button btn_login_qq = (Button) contentView.findViewById(ResLoader.get(mActivity).id("cpsdk_btn_login_qq"));
        btn_login_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSDKApi.login(ePlatform.QQ);
                LoadingDialog.show(mActivity);
                mLoginPopupWindow.dismiss();
            }
        });

        Button btn_login_wx = (Button) contentView.findViewById(ResLoader.get(mActivity).id("cpsdk_btn_login_wx"));
        btn_login_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSDKApi.login(ePlatform.WX);
                LoadingDialog.show(mActivity);
                mLoginPopupWindow.dismiss();
            }
        });
        // Shown over the game's window once that window is attached: a popup shown before then
        // has no window token and fails to show.
        final View decorView = mActivity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                mLoginPopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // The flag is cleared first so the next login shows the chooser instead of reusing the old
        // YSDK record; success is reported right away.
        loginSucc = false;
        YSDKApi.logout();
        DataManager.getInstance().clear();
        mSDKCallBack.onLogoutResult(SYReturnCode.SUCCESS);
    }

    @Override
    public void setGameRoleInfo(Activity activity, SYRoleInfo roleInfo) {
        iConnector.setRoleInfoUnionSDK(activity, roleInfo);
    }

    /**
     * Always true: the order is created on the union server inside pay.
     */
    @Override
    public boolean isCreateOrder() {
        return true;
    }

    @Override
    public void pay(final Activity activity, final SYOrderInfo order, SYRoleInfo roleInfo) {
        // A nonzero flag in the YSDK login record makes pay log the player out and stop before any
        // order is created.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag != 0) {
            logout(activity);
            UnionToast.showToast(activity, "登录失效，请重新登录");
            return;
        }

        // The order request carries the public params plus order and role fields; sign is computed
        // over the sorted map last, so it covers every key added before it.
        SortedMap<String, String> params = UrlHttpUtil.getPublicParams(activity);
        params.put("uid", DataManager.getInstance().cp_uid);
        params.put("type", loginType);
        params.put("cpOrderNo", order.getCpOrderNo());
        params.put("amount", String.valueOf(order.getAmount()));
        params.put("orderGoodsId", order.getGoodsId());
        params.put("orderSubject", order.getGoodsName());
        params.put("extrasParams", order.getExtrasParams());
        // 角色信息
        params.put("serverId", roleInfo.getServerId());
        params.put("serverName", roleInfo.getServerName());
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("sign", Utils.createSign("UTF-8", params));

        // On code 0, the response data holds orderNo, payMode and an amount field named after the
        // mode. Example: payMode gameCurrency with gameCurrency 60 calls recharge with 60, and
        // directPurchase with directPurchase 600 calls buyGoods with price 600.
        UrlHttpUtil.post(Constants.UNION_HOST + "api/c/order", params, new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String resultMsg) {
                try {
                    JSONObject rootObj = new JSONObject(resultMsg);
                    int code = rootObj.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = rootObj.getJSONObject("data");
                        // The same orderNo is also handed to YSDK as pass-through data, so it
                        // comes back with the pay result.
                        DataManager.getInstance().currentOrderNo = dataObj.getString("orderNo");
                        payMode = dataObj.getString("payMode");
                        if (payMode.equals("gameCurrency")) {
                            recharge(dataObj.getString("orderNo"), order, dataObj.getInt("gameCurrency"));
                        } else if (payMode.equals("directPurchase")) {
                            buyGoods(dataObj.getString("orderNo"), order, dataObj.getInt("directPurchase"));
                        } else {
                            Log.d(TAG, "支付方式没配对");
                            UnionToast.showToast(activity, "请配置支付方式");
                        }
                    } else {
                        // A nonzero server code is passed straight through as the pay result.
                        UnionToast.showToast(activity, rootObj.getString("message"));
                        iPresenter.getSDKCallBack().onPayResult(code);
                    }
                } catch (JSONException e) {
                    // Reached on a malformed body, including a code-0 response whose data lacks
                    // orderNo, payMode or the matching amount field.
                    iPresenter.getSDKCallBack().onPayResult(SYReturnCode.DATA_PARSING_Failed);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d(TAG, "支付结果 code = " + code + "; errorMessage = " + errorMessage);
                // The HTTP code and message are only logged; the game sees
                // Network_Connection_Failed.
                iPresenter.getSDKCallBack().onPayResult(SYReturnCode.Network_Connection_Failed);
            }
        });
    }

    @Override
    public void testAPI(Activity activity) {

    }

    @Override
    public boolean isHaveExitDialog() {
        return false;
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public String getChannelId() {
        // The channel id is configured as an int and returned as its decimal string.
        return String.valueOf(iPresenter.getSDKConfig().getInt(KEY_CP_CHANNELID));
    }


    /**
     * Sends the current YSDK login record to the union connector: open_id becomes uid and the
     * access token becomes platformToken, with platform 1 mapped to qq and 2 to wx. The
     * anti-addiction game start is signalled right after the login request is handed off.
     */
    public void requestLogin() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.platform == 1) {
            loginType = "qq";
        } else if (ret.platform == 2) {
            loginType = "wx";
        }
        SortedMap<String, String> params = UrlHttpUtil.getPublicParams(mActivity);
        params.put("uid", ret.open_id);
        params.put("platformToken", ret.getAccessToken());
        params.put("type", loginType);
        iConnector.loginUnionSDK(mActivity, params);

        YSDKApi.setAntiAddictGameStart();
    }

    /**
     * Direct purchase: the price comes from the order response, the count is fixed at 1, and the
     * item icon is the cpsdk_yuanbao drawable re-encoded as PNG bytes.
     */
    public void buyGoods(final String orderNo, SYOrderInfo order, int price) {
        String appkey = iPresenter.getSDKConfig().getString(KEY_CP_MIDAS_APPKEY);
        String zoneId = iPresenter.getSDKConfig().getString(KEY_CP_ZONEID);

        PayItem item = new PayItem();
        // The union order number is the item id, and it is also the description when the order has
        // no extras params.
        item.id = orderNo;

        //商品名称
        item.name = order.getGoodsName();
        //商品描述
        item.desc = TextUtils.isEmpty(order.getExtrasParams())
                ? orderNo : order.getExtrasParams();
        //商品价格
        item.price = price;

        item.num = 1;
        //YSDK使用PNG或者JPG图标
        Bitmap itemBitmap = BitmapFactory.decodeResource(mActivity.getResources(), ResLoader.get(mActivity).drawable("cpsdk_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        itemBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] itemBuffer = baos.toByteArray();

        //传递给游戏的透传参数，会带在支付结果里面
        String userBuffer = orderNo;
        // Both acctype and the pass-through userBuffer are set to the union order number.
        String acctype = orderNo;

        boolean enableSaveTokenToLocal = false;
        YSDKApi.buyGoods(enableSaveTokenToLocal, zoneId, item, appkey, itemBuffer, acctype, userBuffer, sPayListener);
    }

    /**
     * Game-currency recharge: the server-given amount is sent as a decimal string, with the same
     * PNG icon and the union order number as the pass-through value.
     */
    public void recharge(final String orderNo, SYOrderInfo order, int gameCurrency) {
        String zoneId = iPresenter.getSDKConfig().getString(KEY_CP_ZONEID);
        Bitmap iconBitmap = BitmapFactory.decodeResource(mActivity.getResources(), ResLoader.get(mActivity).drawable("cpsdk_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] icon = baos.toByteArray();

        YSDKApi.recharge(zoneId, String.valueOf(gameCurrency), false, icon, orderNo, sPayListener);
    }

    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    /**
     * Sends a finished YSDK payment to the union server for verification, using the order number
     * carried back in ysdkExtInfo. It only runs with a login record whose flag is 0; otherwise the
     * player is logged out and nothing is sent.
     */
    public void onVerifyOrder(PayRet ret) {
        UserLoginRet userLoginRet = new UserLoginRet();
        int loginRecord = YSDKApi.getLoginRecord(userLoginRet);
        if (userLoginRet.flag == 0) {
            SortedMap<String, String> params = UrlHttpUtil.getPublicParams(mActivity);
            params.put("orderNo", ret.ysdkExtInfo);
            params.put("gameCurrency", String.valueOf(ret.realSaveNum));   //虚拟充值需要参数
            // The return value of getLoginRecord picks the token: 1 sends the pay token, 2 the
            // refresh token, and any other value sends no platformToken.
            if (loginRecord == 1) {
                params.put("platformToken", userLoginRet.getPayToken());    //平台openkey
            } else if (loginRecord == 2) {
                params.put("platformToken", userLoginRet.getRefreshToken());
            }
            params.put("pfkey", userLoginRet.pf_key);
            params.put("pf", userLoginRet.pf);
            // type comes from the payment result's platform, not from loginType; other platforms
            // leave it unset.
            if (ret.platform == 1) {
                params.put("type", "qq");
            } else if (ret.platform == 2) {
                params.put("type", "wx");
            }
            iConnector.verifyPayUnionSDK(mActivity, params);
        } else {
            Log.d(TAG, "登录失效，请重新授权登录后重试 UserLoginRet = " + userLoginRet.toString());
            logout(mActivity);
        }
    }

    /**
     * Handles one anti-addiction instruction at a time, by its type: 1 shows a notice with no
     * action, 2 shows a notice whose button logs out, and 3 shows a web page popup whose close
     * button logs out when modal is 1. Other types, and any instruction arriving while
     * mAntiAddictExecuteState is true, are ignored and not reported.
     */
    public void executeInstruction(AntiAddictRet ret) {

        // Copied to a final local because the close-button listener in case 3 reads it after this
        // method returns.
        final int modal = ret.modal;
        switch (ret.type) {
            case 1:
                //健康系统提示时间到了，防沉迷系统向玩家弹出提示,不执行任何操作。
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(ret.title).setMessage(ret.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //防沉迷时间到了，防沉迷系统向玩家弹出提示信息，这时候game不做任何处理
                            changeExecuteState(false);
                        }
                    });
                    // Not cancelable, so only the button clears the guard; a back press cannot
                    // close the dialog and leave the guard stuck at true.
                    builder.setCancelable(false);
                    builder.show();
                    // Execution is reported when the dialog is shown, not when the player taps the
                    // button.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 2:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(ret.title).setMessage(ret.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout(mActivity);
                            changeExecuteState(false);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    View contentView = View.inflate(mActivity, ResLoader.get(mActivity).layout("cpsdk_pop_window_web_layout"), null);
                    WebView webView = (WebView) contentView.findViewById(ResLoader.get(mActivity).id("cpsdk_pop_window_webview"));
                    // JavaScript is enabled for the instruction page, and a plain WebViewClient
                    // keeps link navigation inside this WebView.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient());

                    webView.loadUrl(ret.url);
                    // The PopupWindow constructor takes pixels, so the popup is a fixed 1000 by
                    // 1000 pixels on every screen density.
                    final PopupWindow popupWindow = new PopupWindow(contentView, 1000, 1000);

                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    Button exitAccount = (Button) contentView.findViewById(ResLoader.get(mActivity).id("cpsdk_pop_window_close"));
                    exitAccount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //玩家点击了弹窗中的确定按钮，无需游戏处理；但是当modal这个参数为1的时候，需要游戏退回登录界面
                            //游戏退回登录界面
                            if (modal == 1) {
                                logout(mActivity);
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });

                    // Like the login popup, shown over the game's window once it is attached.
                    final View decorView = mActivity.getWindow().getDecorView();
                    decorView.post(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                        }
                    });
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Every activity result is forwarded to YSDK unchanged.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }
}
