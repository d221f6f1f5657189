/*
 * Bridges MainActivity's web game and ObraNexSDK. The constructor registers the SDK callbacks,
 * which needs the presenter the Application has already created; initSDK then reads the app ID and
 * key from manifest meta-data. A successful init starts login, a successful login stores the user
 * and loads the game URL, and later results reach JavaScript as akresultcallback calls carrying a
 * numeric code. Role and order requests arrive as URL-style query strings that SYUtils.getUrlParam
 * turns into JSON.
 */
package com.valrevo.linkunion;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valrevo.linkunion.Utils.SYUtils;
import com.obranex.ObraNexSDK;
import com.obranex.SYReturnCode;
import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;
import com.obranex.modle.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {

    public static final String TAG = SdkHelper.class.getSimpleName();

    private MainActivity mActivity;
    /**
     * Set on login or account switch and cleared on logout; callbackJS_login only answers while it
     * holds a success code.
     */
    public UserInfo mUserInfo = null;
    /**
     * Kept after logout so the game page can be reloaded at the same address; stays empty until a
     * login or switch supplies one.
     */
    public String mGameUrl = "";
    /**
     * Last role sent through setGameRoleInfo; pay builds its own role object and does not read
     * this.
     */
    SYRoleInfo mRoleInfo = null;

    public SdkHelper(MainActivity activity) {

        this.mActivity = activity;
        initSDKNotifiers();
    }

    private void initSDKNotifiers() {

        ObraNexSDK.getInstance().setUnionNotifiers(new ObraNexSDK.SDKCallBack() {
            /**
             * 初始化结果回调
             * @param intCode 0:初始化成功 其他:初始化失败
             */
            @Override
            public void onInitResult(int intCode) {
                // Login starts only after a successful init; a failure is only logged, and nothing
                // here calls initSDK again.
                if(intCode == SYReturnCode.SUCCESS){
                    Log.i(TAG, "初始化成功");
                    login();
                }else{
                    Log.i(TAG, "初始化失败");
                }
            }

            /**
             * 登录结果回调
             * @param userInfo 用户登录授权后用户信息
             */
            @Override
            public void onLoginResult(UserInfo userInfo) {
                // On a non-zero code the previous mUserInfo and game page are left as they were.
                if(userInfo.getCode() == SYReturnCode.SUCCESS){
                    //登录成功
                    mUserInfo = userInfo;
                    mGameUrl = userInfo.getGameUrl();
                    mActivity.loadGame(mGameUrl);
                }else{
                    Log.i(TAG, "登录失败 code = " + userInfo.getCode());
                }
            }

            /**
             * 切换账号结果
             * @param userInfo 用户登录成功后用户信息
             */
            @Override
            public void onSwitchAccount(UserInfo userInfo) {
                // Unlike onLoginResult, no code is checked: the new user replaces the old one and
                // its game URL is loaded.
                mUserInfo = userInfo;
                mGameUrl = userInfo.getGameUrl();
                mActivity.loadGame(mGameUrl);
            }

            /**
             * 注销结果
             * @param code 注销结果码
             *
             */
            @Override
            public void onLogoutResult(int code) {
                // The code argument is not read: every logout result clears the user, sends code 3
                // to JavaScript, reloads the last game URL and starts a new login.
                Log.i(TAG, "登出成功");
                mUserInfo = null;
                mActivity.callJsFunc("akresultcallback(3,)");
                //重新加载游戏页面并再次登录
                mActivity.loadGame(mGameUrl);
                login();
            }

            /**
             * 退出游戏回调
             */
            @Override
            public void onExit() {
                Log.i(TAG, "退出游戏");
                System.exit(0);
            }

            /**
             * 充值返回
             * @param resultCode 0:充值成功 其他:充值失败
             */
            @Override
            public void onPayResult(int resultCode) {
                Log.i(TAG, "充值回调 resultCode = " + resultCode);
                if (resultCode == SYReturnCode.SUCCESS) {
                    mActivity.callJsFunc("akresultcallback(5,)");
                } else {
                    mActivity.callJsFunc("akresultcallback(6,)");
                }
            }
        });
    }

    public void initSDK() {
        String appID = SYUtils.getMetaData(mActivity, "link_app_id");
        String appKey = SYUtils.getMetaData(mActivity, "link_app_key");
        // TextUtils.isEmpty covers both missing keys, for which getMetaData returns an empty
        // string, and keys whose value is empty.
        if (!TextUtils.isEmpty(appID) && !TextUtils.isEmpty(appKey)) {
            ObraNexSDK.getInstance().initSDK(mActivity, appID, appKey);
        } else {
            Toast.makeText(mActivity, "初始化参数为空，无法初始化游戏", Toast.LENGTH_LONG).show();
        }
    }

    public void login() {
        ObraNexSDK.getInstance().login(mActivity);
    }

    public void logout() {
        ObraNexSDK.getInstance().logout(mActivity);
    }

    public void openRealName() {
    }

    public void setGameRoleInfo(String str,int type) {

        // Every value arrives as a string, so getString works for numbers too; a missing required
        // key throws JSONException, which skips the SDK call and leaves mRoleInfo unchanged.
        String json = SYUtils.getUrlParam(str);
        try {
            JSONObject obj = new JSONObject(json);
            SYRoleInfo roleInfo = new SYRoleInfo();
            roleInfo.setDataType(type);
            roleInfo.setRoleId(obj.getString("roleId"));
            roleInfo.setRoleName(obj.getString("roleName"));
            roleInfo.setRoleLevel(obj.getString("roleLevel"));
            roleInfo.setServerId(obj.getString("serverId"));
            roleInfo.setServerName(obj.getString("serverName"));
            // roleCreateTime and combatEffectiveness are optional and default to "0"; vip level,
            // balance and party name are always sent as "0".
            if (obj.has("roleCreateTime")) {
                roleInfo.setRoleCreateTime(obj.getString("roleCreateTime"));
            } else {
                roleInfo.setRoleCreateTime("0");
            }
            if (obj.has("combatEffectiveness")) {
                roleInfo.setCombatPower(obj.getString("combatEffectiveness"));
            } else {
                roleInfo.setCombatPower("0");
            }
            roleInfo.setVipLevel("0");
            roleInfo.setBalance("0");
            roleInfo.setPartyName("0");
            ObraNexSDK.getInstance().setGameRoleInfo(mActivity, roleInfo);
            mRoleInfo = roleInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "setGameRoleInfo 参数解析出错");
        }
    }

    public void pay(String str) {
        String json = SYUtils.getUrlParam(str);
        Log.d(TAG, "pay paramStr = " + json);
        try {
            JSONObject obj = new JSONObject(json);
            SYOrderInfo payInfo = new SYOrderInfo();
            // amount arrives as text and is parsed to a double, so amount=6.00 becomes 6.0.
            payInfo.setAmount(Double.parseDouble(obj.getString("amount")));
            payInfo.setGoodsId(obj.getString("goodsId"));
            payInfo.setGoodsName(obj.getString("goodsName"));
            payInfo.setCpOrderNo(obj.getString("cpBill"));
            if (obj.has("extension")) {
                payInfo.setExtrasParams(obj.getString("extension"));
            }

            // This role has no data type set and is not stored in mRoleInfo.
            SYRoleInfo roleInfo = new SYRoleInfo();
            roleInfo.setRoleId(obj.getString("roleId"));
            roleInfo.setRoleName(obj.getString("roleName"));
            roleInfo.setRoleLevel(obj.getString("roleLevel"));
            roleInfo.setServerId(obj.getString("serverId"));
            roleInfo.setServerName(obj.getString("serverName"));
            ObraNexSDK.getInstance().pay(mActivity, payInfo, roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "pay 参数解析出错");
        }
    }

    public void callbackJS_init() {
        mActivity.callJsFunc("akresultcallback(9,)");
    }

    public void callbackJS_login() {
        try {
            // With no user, or a user whose code is not SUCCESS, JavaScript gets no call at all.
            if(mUserInfo == null || mUserInfo.getCode() != SYReturnCode.SUCCESS){
                Log.d(TAG, "尚未登录");
                return;
            }
            JSONObject object = new JSONObject();
            object.put("uid", mUserInfo.getUid());
            object.put("token", mUserInfo.getToken());
            String str = object.toString();
            // The JSON object with keys uid and token is wrapped in single quotes as the second
            // argument of akresultcallback(1, ...).
            mActivity.callJsFunc("akresultcallback(1,'" + str + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
