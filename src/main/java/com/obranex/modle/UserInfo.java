/*
 * Mutable result of a login: a status code, the user id and token, and the game URL to open. An
 * int field starts at 0, so an unset code reads as the success value.
 */
package com.obranex.modle;

/**
 * 登录结果：code 为 0 时登录成功。
 */
public class UserInfo {
    private int code;
    private String uid;
    private String token;
    private String gameUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }
}
