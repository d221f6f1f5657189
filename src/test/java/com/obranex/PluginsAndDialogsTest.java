/*
 * Robolectric tests for the ad and OAID plug-ins reached through ObraNexSDK, SYTTAdManager and
 * SYMSAManager, and for CommonDialog and LoadingDialog. Ad callbacks append to heard, and each
 * test checks entries by position, so their order matters.
 */
package com.obranex;

import static com.obranex.TestEnv.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obranex.manager.SDKManager;
import com.obranex.module.TTAd.SYTTAdCallBack;
import com.obranex.module.TTAd.SYTTAdManager;
import com.obranex.module.oaid.SYMSAManager;
import com.obranex.ui.dialog.CommonDialog;
import com.obranex.ui.dialog.LoadingDialog;
import com.obranex.utils.SystemUtils;
import com.valrevo.linkunion.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad and OAID plug-ins loaded from the manifest's meta-data at the app's start, and the SDK's
 * common and loading dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsAndDialogsTest {
    /**
     * env also provides init, which sends the init request to env.server.
     */
    @Rule
    public final TestEnv env = new TestEnv();

    /**
     * Callbacks from every ad in a test land here in arrival order.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each event becomes a short text such as reward:true:1, close, or error: followed by the
     * description.
     */
    private SYTTAdCallBack.RewardVideoCallBack reward() {
        return new SYTTAdCallBack.RewardVideoCallBack() {
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                heard.add("reward:" + rewardVerify + ":" + rewardAmount);
            }

            @Override
            public void onAdClose() {
                heard.add("close");
            }

            @Override
            public void onError(String desc) {
                heard.add("error:" + desc);
            }
        };
    }

    @Test
    public void adsReachTheGameThroughThePluginNamedInTheManifest() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing before any preload fails through onError with the ad type in the message and
        // shows nothing.
        ObraNexSDK.getInstance().showTTAdRewardVideo(game, SYTTAdManager.Ad_Type_RewardVideo, reward());
        assertEquals("error:no ad loaded for type 1", heard.get(0));

        // After a preload with a code id, showing opens an alert dialog; its positive button, once
        // the looper runs, yields a verified reward of 1 and then close.
        SYTTAdManager.preLoadAd(game, SYTTAdManager.Ad_Type_RewardVideo, "reward-code");
        ObraNexSDK.getInstance().showTTAdRewardVideo(game, SYTTAdManager.Ad_Type_RewardVideo, reward());
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(List.of("reward:true:1", "close"), heard.subList(1, 3));

        // The full-screen flow works the same way, and its close lands fourth in heard.
        SYTTAdManager.preLoadAd(game, SYTTAdManager.Ad_Type_FullScreenVideo, "full-code");
        ObraNexSDK.getInstance().showTTAdFullScreenVideo(game, SYTTAdManager.Ad_Type_FullScreenVideo, new SYTTAdCallBack.FullScreenVideoCallBack() {
            @Override
            public void onAdClose() {
                heard.add("full-close");
            }

            @Override
            public void onError(String desc) {
                heard.add("full-error");
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals("full-close", heard.get(3));
    }

    @Test
    public void oaidReachesTheRequestParametersAndTheDeviceId() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The OAID is 36 characters long; init sends it as oaidIdfa, and the device id is the hex
        // form of its SystemUtils hash.
        String oaid = SYMSAManager.getOaid(RuntimeEnvironment.getApplication());
        assertEquals(36, oaid.length());
        env.init(game);
        assertEquals(oaid, env.server.lastParams.get("api/c/init").get("oaidIdfa"));
        assertEquals(SystemUtils.bytesToHex(SystemUtils.getHashByString(oaid)), SystemUtils.deviceUniqueId(game));
    }

    @Test
    public void unknownPluginClassLeavesTheFacadeInert() throws Exception {
        // implListener is static and may still hold the plug-in bound at start, so it is cleared
        // before a class name that cannot be found is tried.
        java.lang.reflect.Field f = SYTTAdManager.class.getDeclaredField("implListener");
        f.setAccessible(true);
        f.set(null, null);
        SYTTAdManager.initPlugin("plugin.ttad.Missing");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // With no plug-in, preload and show neither call back nor open a dialog, though the
        // meta-data still names the ad module.
        SYTTAdManager.preLoadAd(game, 1, "code");
        ObraNexSDK.getInstance().showTTAdRewardVideo(game, 1, reward());
        assertTrue(heard.isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(SDKManager.getManager().getMetaData().containsKey("OBRANEX_MODULE_TTAD"));
    }

    @Test
    public void commonDialogShowsTheButtonsItWasGiven() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(game);
        dialog.setTitle("提示");
        dialog.setContent("确定退出吗？");
        // Only the right button is set, so left and center stay GONE; clicking right runs its
        // listener and dismisses the dialog.
        dialog.setRightButton("确定", v -> heard.add("right"));
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.obranex_tv_title)).getText().toString());
        assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.obranex_tv_msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.obranex_btn_left).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.obranex_btn_center).getVisibility());
        dialog.findViewById(R.id.obranex_btn_right).performClick();
        assertEquals(List.of("right"), heard);
        assertFalse(dialog.isShowing());

        CommonDialog both = new CommonDialog(game);
        // With both side buttons set, the center view becomes visible and the left button runs its
        // own listener.
        both.setLeftButton("取消", v -> heard.add("left"));
        both.setRightButton("确定", v -> heard.add("right"));
        both.show();
        assertEquals(View.VISIBLE, both.findViewById(R.id.obranex_btn_center).getVisibility());
        both.findViewById(R.id.obranex_btn_left).performClick();
        assertEquals("left", heard.get(1));
    }

    @Test
    public void loadingDialogShowsOneAtATime() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog.show(game, "加载中");
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("加载中", ((TextView) first.findViewById(R.id.obranex_tv_load_tip)).getText().toString());
        // A second show while one is open reuses it: the latest dialog is still the first.
        LoadingDialog.show(game, "第二个");
        assertEquals(first, ShadowDialog.getLatestDialog());
        LoadingDialog.hide(game);
        assertFalse(first.isShowing());
        // After hide, a show without text creates a new dialog whose tip view is GONE.
        LoadingDialog.show(game);
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.obranex_tv_load_tip).getVisibility());
    }
}
