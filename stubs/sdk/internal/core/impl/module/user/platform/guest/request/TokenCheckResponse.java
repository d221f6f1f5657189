/*
 * Stand-in for a YSDK internal that the guest login module calls; the YSDK itself is not rebuilt.
 */
package sdk.internal.core.impl.module.user.platform.guest.request;

public class TokenCheckResponse {
    public int ret;
    public int errorCode;
    public String msg = "";
    public String openId = "";
    public String token = "";
    public String regChannel = "";
    /** 1 新游客，0 老游客 */
    public int userType;

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
