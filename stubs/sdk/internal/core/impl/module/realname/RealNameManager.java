/*
 * Stand-in for the YSDK real-name check: it starts no check unless a test has asked it, through
 * expect(), for an outcome; then it reports that outcome once through the callback.
 */
package sdk.internal.core.impl.module.realname;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import sdk.internal.core.impl.module.realname.callback.RealNameCallback;

public class RealNameManager {
    public enum Outcome { SUCCESS, FAILURE, ANTI_ADDICT, UNREGISTERED, NEED_REGISTER }

    private static final RealNameManager INSTANCE = new RealNameManager();
    private Outcome next;
    private boolean visitor;

    public static RealNameManager getInstance() {
        return INSTANCE;
    }

    /** 只供测试调用：下一次校验报告的结果 */
    public void expect(Outcome outcome) {
        next = outcome;
    }

    public boolean verify(String openId, String token, RealNameCallback callback, boolean isRetry) {
        Outcome outcome = next;
        next = null;
        if (outcome == null) {
            return false;
        }
        visitor = true;
        switch (outcome) {
            case SUCCESS:
                callback.onSuccess();
                break;
            case FAILURE:
                callback.onFailure(1);
                break;
            case ANTI_ADDICT:
                callback.onAntiAddict(new AntiAddictRet());
                break;
            case UNREGISTERED:
                callback.onUnregistered();
                break;
            default:
                callback.onNeedRegister();
                break;
        }
        return true;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void release() {
        next = null;
        visitor = false;
    }
}
