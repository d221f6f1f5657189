/*
 * Holds login result values parsed from a JSON string: uid, token, lottery settings, a notice
 * flag, a kfUrl string and a group of radioBroadcast display settings. The constructor fills the
 * fields in one pass from the JSON, and the getters and setters then read or overwrite single
 * values. Nothing is checked beyond what JSONObject's typed getters enforce.
 */
package com.obranex.modle;

import android.text.TextUtils;
import android.util.Log;

import com.obranex.base.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SYLoginData {

    private String uid;
    private String token;
    private int isLottery;  //0关闭功能   1开启功能
    /**
     * Read with getDouble, so an integer JSON value such as 30 is stored as 30.0.
     */
    private double lotteryTime;

    /**
     * Parsed with getBoolean, which also accepts the strings "true" and "false" regardless of
     * case.
     */
    private boolean noticeSwitch;
    private String kfUrl;

    private int radioBroadcastSwitch; // 是否开启跑马灯
    private double radioBroadcastTime; // 跑马灯间隔时间
    private int radioBroadcastIsOne; // 每局是否只出现1次 0: 不是
    private double radioBroadcastShowTime; // 展示时间 单位秒
    private int radioBroadcastIsAutoClose; // 跑马灯是否可关闭
    private String radioBroadcastTextarea; // 跑马灯文本
    private int radioBroadcastIsJumpWxkf; //实时公告文本是否跳转微信客服

    /**
     * A null or empty string returns at once, leaving every field at its Java default: null
     * strings, zero numbers and false.
     */
    public SYLoginData(String sJson){
        if(TextUtils.isEmpty(sJson)){
            return;
        }
        // Every key is required and they are read in this order; the first missing or mistyped key
        // throws, so fields before it keep their values and all later ones stay at defaults. For
        // example, JSON lacking kfUrl still yields uid, token, the lottery values and
        // noticeSwitch, but every radioBroadcast field stays 0 or null.
        try{
            JSONObject o = new JSONObject(sJson);
            uid = o.getString("uid");
            token = o.getString("token");
            // getInt coerces numeric strings and truncates fractions, so "1" and 1.9 both give 1.
            isLottery = o.getInt("isLottery");
            lotteryTime = o.getDouble("lotteryTime");
            noticeSwitch = o.getBoolean("noticeSwitch");
            kfUrl = o.getString("kfUrl");
            radioBroadcastSwitch = o.getInt("radioBroadcastSwitch");
            radioBroadcastTime = o.getDouble("radioBroadcastTime");
            radioBroadcastIsOne = o.getInt("radioBroadcastIsOne");
            radioBroadcastShowTime = o.getDouble("radioBroadcastShowTime");
            radioBroadcastIsAutoClose = o.getInt("radioBroadcastIsAutoClose");
            radioBroadcastTextarea = o.getString("radioBroadcastTextarea");
            radioBroadcastIsJumpWxkf = o.getInt("radioBroadcastIsJumpWxkf");
        }catch (JSONException e){
            Log.e(Constants.TAG,"SYLoginData generate error");
            e.printStackTrace();
        }
    }

    /**
     * Setters overwrite one value in place without rebuilding the object from JSON.
     */
    public void setUid(String uid){
        this.uid = uid;
    }
    public String getUid(){
        return uid;
    }

    public void setToken(String token){
        this.token = token;
    }
    public String getToken(){
        return token;
    }

    public int getIsLottery() {
        return isLottery;
    }

    public void setIsLottery(int isLottery) {
        this.isLottery = isLottery;
    }

    public double getLotteryTime() {
        return lotteryTime;
    }

    public void setLotteryTime(double lotteryTime) {
        this.lotteryTime = lotteryTime;
    }

    public void setNoticeSwitch(boolean noticeSwitch) {
        this.noticeSwitch = noticeSwitch;
    }

    public boolean getNoticeSwitch() {
        return noticeSwitch;
    }

    public void setKfUrl(String url) { this.kfUrl = url; }
    public String getKfUrl() {
        return kfUrl;
    }

    public int getRadioBroadcastSwitch() {
        return radioBroadcastSwitch;
    }

    public void setRadioBroadcastSwitch(int radioBroadcastSwitch) {
        this.radioBroadcastSwitch = radioBroadcastSwitch;
    }
    public double getRadioBroadcastTime() {
        return radioBroadcastTime;
    }

    public void setRadioBroadcastTime(double radioBroadcastTime) {
        this.radioBroadcastTime = radioBroadcastTime;
    }
    public int getRadioBroadcastIsOne() {
        return radioBroadcastIsOne;
    }

    public void setRadioBroadcastIsOne(int radioBroadcastIsOne) {
        this.radioBroadcastIsOne = radioBroadcastIsOne;
    }

    public double getRadioBroadcastShowTime() {
        return radioBroadcastShowTime;
    }

    public void setRadioBroadcastShowTime(double radioBroadcastShowTime) {
        this.radioBroadcastShowTime = radioBroadcastShowTime;
    }

    public int getRadioBroadcastIsAutoClose() {
        return radioBroadcastIsAutoClose;
    }

    public void setRadioBroadcastIsAutoClose(int radioBroadcastIsAutoClose) {
        this.radioBroadcastIsAutoClose = radioBroadcastIsAutoClose;
    }

    public String getRadioBroadcastTextarea() {
        return radioBroadcastTextarea;
    }
    public void setRadioBroadcastTextarea(String radioBroadcastTextarea) {
        this.radioBroadcastTextarea = radioBroadcastTextarea;
    }

    public int getRadioBroadcastIsJumpWxkf() {
        return radioBroadcastIsJumpWxkf;
    }

    public void setRadioBroadcastIsJumpWxkf(int radioBroadcastIsJumpWxkf) {
        this.radioBroadcastIsJumpWxkf = radioBroadcastIsJumpWxkf;
    }

}
