/*
 * Runs the in-game features that follow login and entering the game: a notice dialog fetched from
 * the server, a timed turntable web page, a scrolling broadcast banner placed over the activity's
 * content, and polling of an order's payment status. All delayed work is posted to one shared
 * Handler that getInstance creates, so getInstance must run before any method that posts, and
 * logout cancels every pending post at once. Switches and timings come from DataManager's login
 * data. Requests sign the public params with Utils.createSign and add the result as "sign" before
 * posting. Order polling repeats every 6 seconds while payment is unconfirmed, up to 50 re-checks.
 */
package com.obranex.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranex.base.Constants;
import com.obranex.base.UnionAppInfo;
import com.obranex.network.RequestCallBack;
import com.obranex.network.UrlHttpUtil;
import com.obranex.ui.activity.LaunchActivity;
import com.obranex.ui.activity.WebViewActivity;
import com.obranex.ui.fragment.NoticeFragment;
import com.obranex.ui.marquee.MaqueeLayout;
import com.obranex.utils.SpUtils;
import com.obranex.utils.Utils;

import java.util.List;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonManager {

    private static CommonManager     mInstance;
    /**
     * Created on the first getInstance call and bound to that thread's Looper; the notice,
     * turntable, marquee and order-check runnables all run on it.
     */
    private static Handler           mHandler;
    /**
     * Counts the runs of runnableCheckOrder; each reschedule first checks it against
     * checkOrderMaximum, so polling lasts at most about 50 × 6000 ms = 300 s after the first
     * check.
     */
    public int checkOrderNumber = 0;
    public static final int  checkOrderMaximum = 50;
    public static final long checkOrderInterval = 6*1000;

    /**
     * Stays empty until a notice response with code 0 fills it, just before the NoticeFragment is
     * shown.
     */
    public String mNoticeContent = "";
    public boolean isEnterGame = false;
    /** Set while the auto-close marquee loop runs; logout clears it with the loop. */
    private boolean marqueeLooping = false;

    /**
     * Lazily creates both the singleton and the shared Handler; later calls return the same
     * objects.
     */
    public static CommonManager getInstance() {
        if (mInstance == null) {
            mInstance = new CommonManager();
        }

        if (mHandler == null) {
            mHandler = new Handler();
        }

        return mInstance;
    }

    public CommonManager() {

    }

    /**
     * Resets the flags, cancels pending turntable, marquee, banner-hide and order-check posts,
     * then empties and drops the banner so the next createLayout adds a new one to the current
     * activity.
     */
    public void logout() {
        isEnterGame = false;
        marqueeLooping = false;
        // A null token removes every callback and message queued on this handler, not one
        // runnable.
        mHandler.removeCallbacksAndMessages(null);

        if (mBannerView != null) {
            mBannerView.removeAllViews();
            mBannerView = null;
        }
    }

    public void dealInitResult() {

    }

    public void dealLoginResult() {
        // The notice is requested only when the login data's notice switch is on, 666 ms after
        // login handling.
        if(DataManager.getInstance().mLoginData.getNoticeSwitch())
        {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNoticeContent(UnionAppInfo.get().mainActivity);
                }
            }, 666);
        }
    }

    public void dealEnterGameEvent() {
        isEnterGame = true;
        // Lottery and broadcast times are minutes converted to milliseconds, e.g. 1.5 → 1.5 × 60 ×
        // 1000 = 90000 ms.
        if(DataManager.getInstance().mLoginData.getIsLottery() == 1) {
            // Removing first means a repeated enter-game event restarts the timer instead of
            // queuing a second one.
            mHandler.removeCallbacks(runnableTurntable);
            mHandler.postDelayed(runnableTurntable, (long) (DataManager.getInstance().mLoginData.getLotteryTime()*60*1000)) ;
        }

        if(DataManager.getInstance().mLoginData.getRadioBroadcastSwitch() == 1){
            mHandler.removeCallbacks(runnablemarquee);
            mHandler.postDelayed(runnablemarquee,  (long) (DataManager.getInstance().mLoginData.getRadioBroadcastTime()*60*1000));
        }
    }

    /**
     * Posts the signed public params; only a response with code 0 stores the text and shows a
     * cancelable NoticeFragment, other codes do nothing and parse errors are only printed.
     */
    public void getNoticeContent(final Activity activity) {
        SortedMap<String, String> map = UrlHttpUtil.getPublicParams(activity);
        String mySign = Utils.createSign("UTF-8",map);
        map.put("sign",mySign);
        UrlHttpUtil.post(Constants.UNION_HOST + "api/c/noticeContent", map, new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getInt("code") + "";
                    if (code.equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        mNoticeContent = jsonObject.getString("noticeContent");
                        NoticeFragment fragment = new NoticeFragment();
                        fragment.setCancelable(true);
                        fragment.show(activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d(Constants.TAG, "api/c/noticeContent code = " + code + "; errorMessage = " + errorMessage);
            }
        });
    }

    /**
     * Type 2 is used for the timed turntable; checkOrder passes type 0 after a paid order.
     */
    Runnable runnableTurntable = new Runnable() {
        @Override
        public void run() {
            showTurntable(UnionAppInfo.get().mainActivity,2);
        }
    };

    Runnable runnablemarquee = new Runnable() {
        @Override
        public void run() {
            checkMarquee(UnionAppInfo.get().mainActivity);
        }
    };

    Runnable runnableCheckOrder = new Runnable() {
        @Override
        public void run() {
            // Incremented before the request, so the first scheduled re-check runs with count 1;
            // the order number is read when the runnable runs, so clearLastOrderNo's blank value
            // is what any later run sees.
            checkOrderNumber++;
            Log.d(Constants.TAG,"第" + checkOrderNumber + "次核对订单");
            checkOrder(UnionAppInfo.get().mainActivity,DataManager.getInstance().currentOrderNo);
        }
    };

    /**
     * Builds the query from the public params plus account, token, time difference, type and
     * current role fields, then opens it in WebViewActivity under the extra "obranex_weburl".
     */
    public void showTurntable(Activity activity, int type) {
        SortedMap<String, String> map = UrlHttpUtil.getPublicParams(activity);
        map.put("appKey", UnionAppInfo.get().appKey);
        map.put("uid", DataManager.getInstance().cp_uid);
        map.put("token", DataManager.getInstance().mLoginData.getToken());
        map.put("timeDiff", String.valueOf(DataManager.getInstance().mTimeDifference));
        map.put("type", String.valueOf(type));
        // Sends "1" when a service URL is set in the login data and "0" when it is empty.
        map.put("serviceUrl", (TextUtils.isEmpty(DataManager.getInstance().mLoginData.getKfUrl())) ? "0" : "1");

        map.put("serverId", DataManager.getInstance().mRoleInfo.getServerId());
        map.put("serverName", DataManager.getInstance().mRoleInfo.getServerName());
        map.put("roleId", DataManager.getInstance().mRoleInfo.getRoleId());
        map.put("roleName", DataManager.getInstance().mRoleInfo.getRoleName());
        map.put("roleLevel", DataManager.getInstance().mRoleInfo.getRoleLevel());

        String turntableUrl = "";
        // The route suffix follows screen orientation: landscape gets "fuseTurntable2", anything
        // else "fuseTurntable".
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            turntableUrl = Constants.UNION_H5_HOST + Utils.createUrl(map) + "&#/fuseTurntable2";
        } else {
            turntableUrl = Constants.UNION_H5_HOST + Utils.createUrl(map) + "&#/fuseTurntable";
        }

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("obranex_weburl", turntableUrl);
        activity.startActivity(intent);
    }

    /**
     * Mode 1 shows the banner at most once per calendar day per uid; mode 0 either loops or shows
     * once; any other value shows nothing.
     */
    public void checkMarquee(Activity activity) {

        if (DataManager.getInstance().mLoginData.getRadioBroadcastIsOne() == 1) {
            String uid = DataManager.getInstance().mLoginData.getUid();
            String lastShowTime = SpUtils.getString(activity, "show_marquee_time_" + uid, null);
            // A null or empty stored value counts as not shown today; only an exact match with
            // Utils.getTodayStr() skips.
            boolean isSameDay = !TextUtils.isEmpty(lastShowTime) && lastShowTime.equals(Utils.getTodayStr());
            if (!isSameDay) {
                // Today's date is saved before showing, so a second call on the same day does
                // nothing.
                SpUtils.putString(activity, "show_marquee_time_" + uid, Utils.getTodayStr());
                createLayout(activity);
                showMarquee(activity );
            }

        } else if (DataManager.getInstance().mLoginData.getRadioBroadcastIsOne() == 0) {

            // Interval is in minutes and display time in seconds; e.g. interval 2 min = 120000 ms
            // and show 30 s = 30000 ms enables the loop, while 0.25 min = 15000 ms against 30000
            // ms falls to a single show with no auto-hide.
            final double radioBroadcastTime                           = DataManager.getInstance().mLoginData.getRadioBroadcastTime() * 60 * 1000;
            final double radioBroadcastShowTime                     = DataManager.getInstance().mLoginData.getRadioBroadcastShowTime() * 1000;
            boolean radioBroadcastIsAutoClose       = DataManager.getInstance().mLoginData.getRadioBroadcastIsAutoClose() == 1;
            boolean autoCloseJudegment = radioBroadcastIsAutoClose && radioBroadcastTime > radioBroadcastShowTime;

            if (autoCloseJudegment) {
                // The banner container is made before the loop check, so it exists even when a
                // loop is already running.
                createLayout(activity);
                // One loop per login: a later enter-game event leaves the running loop alone.
                if (marqueeLooping) {
                    return;
                }
                marqueeLooping = true;
                // Each run shows the marquee, reposts itself after the interval and posts a clear
                // after the display time; with 120000/30000 the banner shows at 0, clears at 30000
                // and shows again at 120000.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        showMarquee(activity);

                        mHandler.postDelayed(this, (long) radioBroadcastTime);//自定义循环间隔时间

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBannerView.removeAllViews();
                            }
                        }, (long) radioBroadcastShowTime);
                    }
                };
                // A zero delay makes the first show happen on the handler's next turn instead of
                // inside this call.
                mHandler.postDelayed(runnable, 0);
            } else {
                createLayout(activity);
                showMarquee(activity );
            }
        }
    }

    /**
     * One container per login; null means none has been added to an activity yet, and logout
     * resets it to null.
     */
    FrameLayout mBannerView = null;

    /**
     * Adds the container only once; addContentView layers it over the activity's existing content,
     * centred horizontally.
     */
    public  void createLayout(Activity activity) {
        if (mBannerView == null) {
            mBannerView = new FrameLayout(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            mBannerView.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            activity.addContentView(mBannerView, params);
        }
    }


    /**
     * Splits the broadcast text with Utils.stringToList and hands the list and container to
     * MaqueeLayout; a click on any item goes to toService and closing empties the container.
     */
    public void showMarquee(final Activity activity ) {
        String textInfo = DataManager.getInstance().mLoginData.getRadioBroadcastTextarea();
        List<String> noticeList = Utils.stringToList(textInfo);
        // An empty list is only logged; the layout is still built.
        if(noticeList.size() < 1)
        {
            Log.i(Constants.TAG,"广播信息为空");
        }
        MaqueeLayout layout = new MaqueeLayout(activity, noticeList,mBannerView);
        layout.setListener(new MaqueeLayout.MarqueeClickListener() {
            @Override
            public void onItemClick(int index, TextView textView) {
                toService(activity);
            }
            @Override
            public void onClose() {
                if (mBannerView != null) {
                    mBannerView.removeAllViews();
                }
            }
        });
    }

    /**
     * Opens LaunchActivity with the service URL as "obranex_launch_url" only when the jump switch
     * is 1 and a URL is set; otherwise a click does nothing.
     */
    public void toService(Activity activity) {

        if (DataManager.getInstance().mLoginData.getRadioBroadcastIsJumpWxkf() == 1) {
            if (!TextUtils.isEmpty(DataManager.getInstance().mLoginData.getKfUrl())) {
                Intent intent = new Intent(activity, LaunchActivity.class);
                intent.putExtra("obranex_launch_url", DataManager.getInstance().mLoginData.getKfUrl());
                activity.startActivity(intent);
            }
        }
    }
    /**
     * Blanks the order number, resets the counter and cancels any queued check, so the next order
     * gets the full 50-check allowance.
     */
    public void clearLastOrderNo()
    {
        DataManager.getInstance().currentOrderNo = "";
        checkOrderNumber = 0;
        mHandler.removeCallbacks(runnableCheckOrder);
    }
    /**
     * Posts the signed order number; payStatus 1 ends polling and opens the turntable with type 0
     * when isLottery is 1.
     */
    public void checkOrder(final Activity activity,String currentOrderNo)
    {

        SortedMap<String, String> map = UrlHttpUtil.getPublicParams(activity);
        map.put("orderNo", currentOrderNo);
        String mySign = Utils.createSign("UTF-8",map);
        map.put("sign",mySign);
        UrlHttpUtil.post(Constants.UNION_HOST + "api/c/checkOrder",
                         map,
                         new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getInt("code") + "";
                    if (code.equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        int payStatus = jsonObject.getInt("payStatus");
                        if (payStatus == 1)
                        {
                            int isLottery = jsonObject.getInt("isLottery");
                            if (isLottery == 1)
                            {
                                showTurntable(activity, 0);
                            }
                        } else {
                            // An unpaid order, a non-zero code or a request failure each
                            // reschedule while the count is below the maximum; a JSON parse error
                            // ends polling without rescheduling.
                            if (checkOrderNumber < checkOrderMaximum) {
                                mHandler.postDelayed(runnableCheckOrder , checkOrderInterval);
                            }
                        }
                    } else {
                        if (checkOrderNumber < checkOrderMaximum) {
                            mHandler.postDelayed(runnableCheckOrder , checkOrderInterval);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure         (int code, String errorMessage)
            {
                Log.d(Constants.TAG , "api/c/checkOrder code = " + code + "; errorMessage = " + errorMessage);
                if (checkOrderNumber < checkOrderMaximum) {
                    mHandler.postDelayed(runnableCheckOrder , checkOrderInterval);
                }
            }
        });
    }
}
