/*
 * Talks to the union server for the SDK's core flows: server time, init, login, role reporting,
 * pre-order creation and payment confirmation. Each request method fills a sorted parameter map
 * and adds a "sign" value computed from that map. It then posts the map to a path under
 * Constants.UNION_HOST and answers through the presenter's SDK callback. Results are shared
 * through the DataManager singleton: init sets isInitSuccess, login sets cp_uid, mLoginData and
 * mUserInfo, and pay stores currentOrderNo. Later role, pay, verify and order-check calls read
 * these, so init, login and payment have to run in that order.
 */
package com.obranex.impl;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obranex.SYReturnCode;
import com.obranex.api.IConnector;
import com.obranex.api.IPresenter;
import com.obranex.base.Constants;
import com.obranex.base.UnionAppInfo;
import com.obranex.manager.CommonManager;
import com.obranex.manager.DataManager;
import com.obranex.manager.SDKManager;
import com.obranex.modle.SYLoginData;
import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;
import com.obranex.modle.UserInfo;
import com.obranex.network.RequestCallBack;
import com.obranex.network.UrlHttpUtil;
import com.obranex.ui.UnionToast;
import com.obranex.utils.SpUtils;
import com.obranex.utils.Utils;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK具体逻辑处理的实现类
 */
public class SDKConnectorImpl implements IConnector {
    /**
     * The presenter that owns this connector; every result goes through its getSDKCallBack(),
     * which is read when each response arrives rather than captured here.
     */
    private final IPresenter mPresenter;

    /**
     * Package-private, so only code in com.obranex.impl creates it, as SDKPresentImpl does when it
     * passes itself in.
     */
    SDKConnectorImpl(IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 获取服务器时间
     */
    @Override
    public void getserverTime() {
        // A plain GET with no parameters and no signature.
        UrlHttpUtil.get(Constants.UNION_HOST + "api/time", new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String result) {
                // Stores local time minus server time, so a positive value means the device is
                // ahead: local 1010 and a reply of "1000" give 10. The body must be a bare number
                // for parseLong.
                DataManager.getInstance().mTimeDifference = Utils.getTimeStamp() - Long.parseLong(result);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // On failure mTimeDifference keeps whatever value it had before.
                Log.d(Constants.TAG, "获取服务器时间失败 code = "  + code + "; errorMessage = " + errorMessage);
            }
        });
    }

    /**
     * 初始化SDK的
     * @param activity  上下文
     */
    @Override
    public void initUnionSDK(Activity activity) {
        // Public parameters come from UnionAppInfo.mainActivity, which SDKPresentImpl.init assigns
        // before it starts the channel SDK.
        SortedMap<String, String> dataMap = UrlHttpUtil.getPublicParams(UnionAppInfo.get().mainActivity);
        // 默认设置为第一次上报
        if (SpUtils.getBoolean(UnionAppInfo.get().mainActivity, Constants.SP_FIRST_RUN, true)) {
            // A missing flag counts as true, so the first run on a device sends isFirst=1.
            dataMap.put("isFirst", "1");
            // The flag is cleared while the request is being built, before any response, so every
            // later call sends isFirst=0 whether or not this init succeeds.
            SpUtils.putBoolean(activity, Constants.SP_FIRST_RUN, false);
        } else {
            dataMap.put("isFirst", "0");
        }

        // 生成签名
        String sign = Utils.createSign("UTF-8", dataMap);
        // The sign is computed before it is put into the map, so it covers every other parameter
        // but not itself; each signed request in this class keeps this order.
        dataMap.put("sign", sign);

        UrlHttpUtil.post(Constants.UNION_HOST + "api/c/init", dataMap, new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only code 0 counts as success; any other server code is passed to the game
                    // unchanged.
                    if (code == 0) {
                        // Set before the callback, so a login started from inside onInitResult
                        // already passes the isInitSuccess check in SDKPresentImpl.login.
                        DataManager.getInstance().isInitSuccess = true;
                        mPresenter.getSDKCallBack().onInitResult(SYReturnCode.SUCCESS);

                        // 执行SDK初始化成功后的其他工作
                        CommonManager.getInstance().dealInitResult();
                    } else {
                        mPresenter.getSDKCallBack().onInitResult(code);
                        UnionToast.showToast(UnionAppInfo.get().mainActivity, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed init response is reported as 10401, as for login and pay.
                    mPresenter.getSDKCallBack().onInitResult(SYReturnCode.DATA_PARSING_Failed);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // Transport failures map to one network code, and the HTTP code and message are
                // dropped.
                mPresenter.getSDKCallBack().onInitResult(SYReturnCode.Network_Connection_Failed);
            }
        });
    }

    /**
     * 登录接口
     */
    @Override
    public void loginUnionSDK(Activity activity, SortedMap<String, String> dataMap) {
        // The caller builds the login parameters, including the uid used below as a fallback; only
        // the sign is added here.
        String sign = Utils.createSign("UTF-8", dataMap);
        dataMap.put("sign", sign);

        // 服务器验证Token
        UrlHttpUtil.post(Constants.UNION_HOST + "api/c/login", dataMap, new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String result) {
                // One UserInfo is built per response and is stored and reported in every branch.
                // The game gets its data on code 0, the server code otherwise, or the parsing code
                // if the JSON is malformed.
                UserInfo userInfo = new UserInfo();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The code is recorded first, so a non-zero reply still reaches the game, with
                    // uid, token and gameUrl left unset.
                    userInfo.setCode(code);
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        userInfo.setUid(data.getString("uid"));
                        userInfo.setToken(data.getString("token"));
                        userInfo.setGameUrl(data.getString("gameUrl"));
                        // 单独处理渠道登录的CPUID
                        if (data.has("cpUid") && !TextUtils.isEmpty(data.getString("cpUid"))) {
                            DataManager.getInstance().cp_uid = data.getString("cpUid");
                        } else {
                            DataManager.getInstance().cp_uid = dataMap.get("uid");
                        }

                        // 处理登录结果
                        DataManager.getInstance().mLoginData = new SYLoginData(jsonObject.getString("data"));
                        CommonManager.getInstance().dealLoginResult();  // 处理SDK登录后的其他工作
                    } else {
                        UnionToast.showToast(activity, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    userInfo.setCode(SYReturnCode.DATA_PARSING_Failed);
                    e.printStackTrace();
                }

                // A network failure below never reaches this line, so it leaves the previous
                // mUserInfo in place.
                DataManager.getInstance().mUserInfo = userInfo;
                mPresenter.getSDKCallBack().onLoginResult(userInfo);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                UnionToast.showToast(activity, errorMessage);
                UserInfo userInfo = new UserInfo();
                userInfo.setCode(SYReturnCode.Network_Connection_Failed);
                mPresenter.getSDKCallBack().onLoginResult(userInfo);
            }
        });
    }

    /**
     * 角色信息提交
     */
    @Override
    public void setRoleInfoUnionSDK(Activity activity, final SYRoleInfo  roleInfo) {
        // Role reports reuse the uid resolved at login; SDKPresentImpl.setGameRoleInfo only calls
        // through when cp_uid is non-empty.
        SortedMap<String, String> dataMap = UrlHttpUtil.getPublicParams(activity);
        dataMap.put("uid", DataManager.getInstance().cp_uid);
        dataMap.put("type", String.valueOf(roleInfo.getDataType()));      // 数据类型：1-创角
        dataMap.put("serverId",roleInfo.getServerId());
        dataMap.put("serverName",roleInfo.getServerName());
        dataMap.put("roleId", roleInfo.getRoleId());
        dataMap.put("roleName", roleInfo.getRoleName());
        dataMap.put("roleLevel", roleInfo.getRoleLevel());
        dataMap.put("roleCreateTime", roleInfo.getRoleCreateTime());
        dataMap.put("vipLevel", roleInfo.getVipLevel());
        dataMap.put("balance", roleInfo.getBalance());
        dataMap.put("partyName", roleInfo.getPartyName());
        dataMap.put("combatEffectiveness", roleInfo.getCombatPower());
        // Data type 1 marks role creation, so type 1 sends isCreateRole=1 and any other type sends
        // 0; the raw type also goes out as "type".
        if (roleInfo.getDataType() == 1) {
            dataMap.put("isCreateRole", "1");
        } else {
            dataMap.put("isCreateRole", "0");
        }

        String sign = Utils.createSign("UTF-8", dataMap);
        dataMap.put("sign", sign);

        UrlHttpUtil.post(Constants.UNION_HOST + "api/c/role", dataMap, new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Log.d(Constants.TAG, "角色信息上报成功");
                        // 上报成功后，有角色ID且尚未进入游戏时处理进入游戏事件
                        if (!TextUtils.isEmpty(roleInfo.getRoleId()) && !CommonManager.getInstance().isEnterGame) {
                            CommonManager.getInstance().dealEnterGameEvent(); // 处理角色进入游戏后的事件
                        }
                    } else {
                        // Role reporting never calls back to the game; both kinds of failure are
                        // only logged.
                        Log.d(Constants.TAG, "角色信息上报失败 code = " + code + "; message = " + jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d(Constants.TAG, "角色信息上报失败 code = " + code + "; errorMessage = " + errorMessage);
            }
        });
    }

    /**
     * 调用支付接口
     * @param activity  上下文
     * @param orderInfo 订单信息
     * @param roleInfo  角色信息
     */
    @Override
    public void payUnionSDK(Activity activity, SYOrderInfo orderInfo, final SYRoleInfo roleInfo) {
        // 如果存在订单号，则先清除本地订单号缓存
        if (!TextUtils.isEmpty(DataManager.getInstance().currentOrderNo)) {
            // The previous order number is cleared through CommonManager before a new purchase;
            // currentOrderNo is what the delayed order check reads.
            CommonManager.getInstance().clearLastOrderNo();
        }

        // 如果是渠道SDK创建订单，直接调用渠道支付接口，不需要走SDK预下单接口。
        if (SDKManager.getManager().getBaseSDK().isCreateOrder()) {
            SDKManager.getManager().getBaseSDK().pay(activity, orderInfo, roleInfo);
        } else {
            SortedMap<String, String> data = UrlHttpUtil.getPublicParams(activity);
            data.put("uid", DataManager.getInstance().cp_uid);
            data.put("cpOrderNo", orderInfo.getCpOrderNo());    // CP订单号
            data.put("amount", String.valueOf(orderInfo.getAmount()));   // 充值金额
            data.put("orderGoodsId", orderInfo.getGoodsId());   // 商品Id
            data.put("orderSubject", orderInfo.getGoodsName()); // 商品名称
            data.put("extrasParams", orderInfo.getExtrasParams());   // 透传参数
            
            data.put("serverId", roleInfo.getServerId());
            data.put("serverName", roleInfo.getServerName());
            data.put("roleId", roleInfo.getRoleId());
            data.put("roleName", roleInfo.getRoleName());
            data.put("roleLevel", roleInfo.getRoleLevel());
            
            String sign = Utils.createSign("UTF-8", data);
            data.put("sign", sign);

            // 获取订单号
            UrlHttpUtil.post(Constants.UNION_HOST + "api/c/order", data, new RequestCallBack.CallBackString() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The number is saved before the channel pay call, so the later verify
                            // step and the delayed order check can read it from DataManager.
                            DataManager.getInstance().currentOrderNo = data.getString("orderNo");
                            // On this path no onPayResult is sent; the game hears about a
                            // successful pre-order only through later pay results.
                            SDKManager.getManager().getBaseSDK().pay(activity, orderInfo, roleInfo, data.getString("orderNo"));
                        } else {
                            UnionToast.showToast(activity, jsonObject.getString("message"));
                            // A rejected pre-order reports the server code as the pay result.
                            mPresenter.getSDKCallBack().onPayResult(code);
                        }
                    } catch (JSONException e) {
                        mPresenter.getSDKCallBack().onPayResult(SYReturnCode.DATA_PARSING_Failed);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    Log.d(Constants.TAG, "支付结果 code = " + code + "; errorMessage = " + errorMessage);
                    mPresenter.getSDKCallBack().onPayResult(SYReturnCode.Network_Connection_Failed);
                }
            });
        }
    }

    /**
     * 渠道通知SDK充值结果，以及渠道订单号与SDK订单号的关联。
     * @param map     需要传递上来的参数
     */
    @Override
    public void verifyPayUnionSDK(final Activity activity, SortedMap<String, String> map) {
        // uid is overwritten with the login uid before signing, replacing any uid the caller put
        // in the map.
        map.put("uid", DataManager.getInstance().cp_uid);
        String sign = Utils.createSign("UTF-8", map);
        map.put("sign", sign);

        // 通知服务器支付结果
        UrlHttpUtil.post(Constants.UNION_HOST + "api/c/doPay", map, new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Code 0 is reported to the game at once, and the order is checked again
                        // after a delay.
                        mPresenter.getSDKCallBack().onPayResult(code);

                        // 延时主动查单
                        checkOrderUnionSDK(activity);
                    } else {
                        UnionToast.showToast(activity, jsonObject.getString("message"));
                        mPresenter.getSDKCallBack().onPayResult(code);
                    }
                } catch (JSONException e) {
                    mPresenter.getSDKCallBack().onPayResult(SYReturnCode.DATA_PARSING_Failed);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                UnionToast.showToast(activity, errorMessage);
                mPresenter.getSDKCallBack().onPayResult(SYReturnCode.Network_Connection_Failed);
            }
        });
    }

    /**
     * 执行主动查单逻辑
     */
    @Override
    public void checkOrderUnionSDK(final Activity activity) {
        // 2秒后执行主动查询
        new Handler().postDelayed(new Runnable() {
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a thread that has one, such as the main thread.
            @Override
            public void run() {
                // currentOrderNo is read when the task runs, 2000 ms after scheduling, so a pay
                // call in between changes which order is checked.
                CommonManager.getInstance().checkOrder(activity, DataManager.getInstance().currentOrderNo);
            }
        }, 2 * 1000);
    }
}
