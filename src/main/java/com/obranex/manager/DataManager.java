/*
 * Holds session state shared across the SDK in a lazily created singleton: login, user, role and
 * order models, the server time difference, the current order number and a key-value map. The
 * constructor fills each model with an empty instance so readers see non-null objects until clear
 * or destroy nulls them. clear also calls CommonManager.logout to cancel timers and remove the
 * banner.
 */
package com.obranex.manager;

import android.util.Log;

import com.obranex.base.Constants;
import com.obranex.modle.SYLoginData;
import com.obranex.modle.SYOrderInfo;
import com.obranex.modle.SYRoleInfo;
import com.obranex.modle.UserInfo;

import java.util.HashMap;

public class DataManager {

    private static DataManager mDataManager;
    public boolean isInitSuccess = false;
    public long mTimeDifference = 0;
    public String cp_uid = "";
    public String currentOrderNo = "";
    public SYLoginData mLoginData ;
    public UserInfo mUserInfo ;
    public SYRoleInfo mRoleInfo;
    public SYOrderInfo mOrderInfo;

    private HashMap<String,Object> mDatas;

    public static DataManager getInstance(){
        if (mDataManager == null){
            mDataManager = new DataManager();
        }
        return mDataManager;
    }

    private DataManager(){
        mLoginData = new SYLoginData("");
        mUserInfo = new UserInfo();
        mRoleInfo = new SYRoleInfo();
        mOrderInfo = new SYOrderInfo();
        if(mDatas == null){
            mDatas = new HashMap<>();
        }
    }
 
    /**
     * Resets the static reference, so the next getInstance builds new state with fresh empty
     * models.
     */
    public void destroy(){
        mTimeDifference = 0;
        mLoginData = null;
        mUserInfo = null;
        mDatas = null;
        mDataManager = null;
    }

    public void clear(){
        mDatas.clear();
        cp_uid = "";
        mLoginData = null;
        mUserInfo = null;
        mRoleInfo = null;
        mOrderInfo = null;
        CommonManager.getInstance().logout();
    }

    /**
     * Returns null and logs for an absent key and for a key stored with a null value alike.
     */
    public Object getData(String key){
        if(mDatas.get(key) != null){
            return mDatas.get(key);
        }else{
            Log.e(Constants.TAG,"mDatas not the key");
            return null;
        }
    }

    public void putData(String key,Object data){
        mDatas.put(key, data);
    }

    public SYLoginData getLoginData() {
        return mLoginData;
    }

    /**
     * Hands back a new empty UserInfo instead of null once the user has been cleared.
     */
    public UserInfo getLoginResult(){
        if(mUserInfo == null){
            return new UserInfo();
        }
        return mUserInfo;
    }
}
