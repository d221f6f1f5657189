/*
 * Stand-in for the ad network plug-in (an ad service, not rebuilt), named by the manifest's
 * OBRANEX_MODULE_TTAD meta-data. It keeps the code id preloaded per ad type and shows a plain
 * dialog as the ad; closing it reports to the game's callback.
 */
package plugin.ttad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;

import com.obranex.module.TTAd.SYTTAdCallBack;
import com.obranex.module.TTAd.SYTTAdListener;

public class TTAdStandIn implements SYTTAdListener {
    private final SparseArray<String> codeIds = new SparseArray<>();

    @Override
    public void doInit(Context context) {
    }

    @Override
    public void preLoadAd(Activity activity, int type, String codeId) {
        codeIds.put(type, codeId);
    }

    private boolean show(Activity activity, int type, DialogInterface.OnDismissListener onClose) {
        String codeId = codeIds.get(type);
        if (codeId == null) {
            return false;
        }
        new AlertDialog.Builder(activity).setTitle("广告").setMessage("stand-in ad " + codeId)
                .setPositiveButton("关闭", null).setOnDismissListener(onClose).show();
        return true;
    }

    @Override
    public void showTTAdRewardVideo(Activity activity, final int type, final SYTTAdCallBack.RewardVideoCallBack listener) {
        boolean shown = show(activity, type, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onRewardVerify(true, 1, codeIds.get(type));
                listener.onAdClose();
            }
        });
        if (!shown) {
            listener.onError("no ad loaded for type " + type);
        }
    }

    @Override
    public void showTTAdFullScreenVideo(Activity activity, int type, final SYTTAdCallBack.FullScreenVideoCallBack listener) {
        boolean shown = show(activity, type, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onAdClose();
            }
        });
        if (!shown) {
            listener.onError("no ad loaded for type " + type);
        }
    }
}
