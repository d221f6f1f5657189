/*
 * Decides whether the app may continue past the privacy and agreement step. A SharedPreferences
 * boolean records that the rules were handled; when it is set the listener's agree is called at
 * once. Otherwise the privacy and agreement texts for the app package are fetched and a
 * non-cancelable PermissionsDialog is shown. When either text is empty, the response cannot be
 * parsed or the request fails, agree is called instead. showDialog reuses the context and listener
 * stored by showPermissionDialog, so it must follow that call.
 */
package com.obranex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obranex.ObraNexSDK;
import com.obranex.base.Constants;
import com.obranex.base.UnionAppInfo;
import com.obranex.network.RequestCallBack;
import com.obranex.network.UrlHttpUtil;
import com.obranex.ui.dialog.PermissionsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionsManager {

    private Context mContext;
    public static final String KEY_PERMISSION_STATE = "obranex_sp_permission_state";

    private static PermissionsManager mInstance;
    private static final String TAG_PERMISSION = "TAG_PERMISSION";
    public ObraNexSDK.PermissionsListener mPermissionsListener;
    public String mPrivacy = "";
    public String mAgreement = "";

    public static PermissionsManager getInstance(){

        if( mInstance == null){
            mInstance = new PermissionsManager();
        }

        return mInstance;
    }

    public void showPermissionDialog(Context context, ObraNexSDK.PermissionsListener listener){
        // The context must be an Activity; it is also stored as the main activity used by other
        // managers.
        UnionAppInfo.get().mainActivity = (Activity)context;
        this.mContext = context;
        this.mPermissionsListener = listener;
        boolean isShow = hasShowRule(context);
        if(isShow){
            mPermissionsListener.agree();
            return;
        }
        // Stays empty when the package lookup fails, and the request is still sent.
        String packageName = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(context.getPackageName(),0);
            if(info!=null){
                packageName = info.packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Produces the API host followed by "apiH5/getPrivacyAgreement?package=" and the package
        // name.
        String lUrl = String.format("%sapiH5/getPrivacyAgreement?package=%s",Constants.SDK_API_HOST,packageName);
        Log.d(Constants.TAG, "lUrl = " + lUrl);
        UrlHttpUtil.get(lUrl,new RequestCallBack.CallBackString(){
            @Override
            public void onSuccess(String response){

                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject lData = object.getJSONObject("data");
                    mPrivacy = lData.getString("privacy");
                    mAgreement = lData.getString("agreement");
                    // Only this empty-text path records the rule, so later launches skip the
                    // request; the parse-error and failure paths do not record it, so the next
                    // launch asks again.
                    if(mPrivacy.equals("") || mAgreement.equals("")){
                        mPermissionsListener.agree();
                        PermissionsManager.putShowRule(mContext);
                        return;
                    }

                    showDialog();
                } catch (JSONException e) {
                    Log.e(Constants.TAG,e.getMessage());
                    mPermissionsListener.agree();
                    return;
                }
            }
            @Override
            public void onFailure(int code,String errorMessage){
                Log.d(Constants.TAG, "onFailure code = " + code + "; errorMessage = " + errorMessage);
                mPermissionsListener.agree();
            }
        });
    }

    public void showDialog(){
        PermissionsDialog dialog = new PermissionsDialog(mContext);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The same string names both the preferences file and the key; an unset value reads as false.
     */
    public static boolean hasShowRule(Context context) {
        return context.getSharedPreferences(KEY_PERMISSION_STATE,Context.MODE_PRIVATE).getBoolean(KEY_PERMISSION_STATE,false);
    }

    public static void putShowRule(Context context) {
        // commit writes synchronously, so the flag is on disk when this returns.
        context.getSharedPreferences(KEY_PERMISSION_STATE,Context.MODE_PRIVATE).edit().putBoolean(KEY_PERMISSION_STATE,true).commit();
    }

    public static void clearShowRule(Context context){
        context.getSharedPreferences(KEY_PERMISSION_STATE,Context.MODE_PRIVATE).edit().putBoolean(KEY_PERMISSION_STATE,false).commit();
    }
}
