/*
 * Runs GuestUserModule and BaseJsBridgeProxy the way the YSDK host would and prints what each
 * returns. The guest module logs in twice through a listener that prints each result. The bridge
 * writes to a WebView whose loadUrl prints each page call and counts them in heard, and each
 * invoke waits until the count reaches the total expected after that call.
 */
package user.guest;

import static com.obranex.TestEnv.idleFor;
import static com.obranex.TestEnv.waitFor;

import android.app.Activity;
import android.net.Uri;

import com.obranex.TestEnv;
import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.web.jsbridge.BaseJsBridgeProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The README's example: plays the YSDK's part for its two internals here (the guest login module
 * and the browser's JS bridge) and prints what each hands back.
 * Run: mvn -B test -Dtest=YsdkHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class YsdkHostExample {
    @Rule
    public final TestEnv env = new TestEnv();

    @Test
    public void run() {
        GuestUserModule module = new GuestUserModule();
        // Overrides the recorder's login callback to print the result instead of storing it.
        module.setUserListener(new TestEnv.UserRecorder() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                System.out.println("[guest] login result: flag " + ret.flag + ", platform " + ret.platform + ", open id " + ret.open_id);
            }
        });
        module.init();
        // Two logins, each drained with idleFor(0) so its result prints before the next starts.
        for (int i = 0; i < 2; i++) {
            module.login();
            idleFor(0);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        d.m().init(activity, "10001", "offer-1");
        AtomicInteger heard = new AtomicInteger();
        WebView webView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                System.out.println("[page] " + url);
                heard.incrementAndGet();
            }
        };
        // An empty anonymous subclass so the bridge can be built from here.
        BaseJsBridgeProxy bridge = new BaseJsBridgeProxy(webView, activity) {
        };
        String batch = "[{\"method\":\"getChannel\",\"seqid\":2,\"callback\":\"onChannel\"},"
                + "{\"method\":\"getGameScreenDir\",\"seqid\":3,\"callback\":\"onScreenDir\"}]";
        // Each pair is a URL and the running count of page calls expected after it: 1 after the
        // version call, 3 after the two-item batch and 4 after the unknown method's error answer.
        String[][] calls = {{"jsb://getYSDKVersion/1/onVersion", "1"},
                {"jsb://callBatch/0/?param=" + Uri.encode(batch), "3"}, {"jsb://noSuchMethod/4/onError", "4"}};
        for (String[] call : calls) {
            System.out.println("[jsb] invoke " + call[0]);
            bridge.invoke(call[0]);
            // The loop variable is effectively final for each pass, so the lambda can capture it.
            waitFor(call[0], () -> heard.get() == Integer.parseInt(call[1]));
        }
    }
}
