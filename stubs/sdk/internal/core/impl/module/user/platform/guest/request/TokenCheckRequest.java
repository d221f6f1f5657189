/*
 * Stand-in for the YSDK guest token check and the guest sign-in service behind it: no open id
 * makes a new guest, a known open id is answered with its token, an unknown one is refused.
 */
package sdk.internal.core.impl.module.user.platform.guest.request;

import com.tencent.ysdk.shell.framework.k.h;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TokenCheckRequest {
    public static final int ERROR_UNKNOWN_GUEST = 2001;
    private static final Map<String, String> guests = new HashMap<>();

    public final String openId;
    public final String regChannel;
    public final h callback;
    public int retryCount;

    public TokenCheckRequest(String openId, String regChannel, h callback) {
        this.openId = openId;
        this.regChannel = regChannel;
        this.callback = callback;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** 游客服务：处理这次校验 */
    public TokenCheckResponse execute() {
        TokenCheckResponse res = new TokenCheckResponse();
        synchronized (guests) {
            if (openId == null || openId.isEmpty()) {
                res.openId = UUID.randomUUID().toString().replace("-", "");
                res.token = UUID.randomUUID().toString().replace("-", "");
                res.userType = 1;
                guests.put(res.openId, res.token);
            } else if (guests.containsKey(openId)) {
                res.openId = openId;
                res.token = guests.get(openId);
            } else {
                res.ret = 1;
                res.errorCode = ERROR_UNKNOWN_GUEST;
                res.msg = "unknown guest";
                return res;
            }
        }
        res.regChannel = regChannel == null || regChannel.isEmpty() ? "guest" : regChannel;
        res.msg = "ok";
        return res;
    }

    /** 测试之间清空游客服务 */
    public static void reset() {
        synchronized (guests) {
            guests.clear();
        }
    }
}
