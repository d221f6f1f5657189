/*
 * Collects device and screen information. deviceUniqueId tries, in order, a cached id from
 * SpUtils, the IMEI from getImei, the OAID from SYMSAManager, and else a string built from the
 * Android id, serial numbers and Build fields. It hashes the chosen text with SHA-1, hex-encodes
 * it in upper case and stores it, so later calls return the same id. The screen helpers read
 * DisplayMetrics, either the app area or the full real display.
 */
package com.obranex.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.obranex.base.Constants;
import com.obranex.module.oaid.SYMSAManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("ALL")
public class SystemUtils {

    /**
     * 获取IMEI
     */
    public static String getImei(Context mContext) {
        // A null result means nothing was stored; an empty IMEI is never stored, so on such
        // devices TelephonyManager is queried on every call.
        String imei = SpUtils.getString(mContext, Constants.SP_IMEI, null);
        if (imei != null) {
            return SpUtils.getString(mContext, Constants.SP_IMEI, "");
        }

        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // Without phone-state permission getDeviceId throws SecurityException, which is
                // caught, leaving the id empty.
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                //没有权限获取
            }
        }

        // Values longer than 42 characters are treated as unusable and become empty.
        if (TextUtils.isEmpty(deviceId) || deviceId.length() > 42) {
            deviceId = "";
        }

        if (!TextUtils.isEmpty(deviceId)) {
            SpUtils.putString(mContext, Constants.SP_IMEI, deviceId);
        }
        return deviceId;
    }

    /**
     * 获取android_id
     */
    public static String getAndroidId(Context mContext) {
        try {
            // Any failure yields an empty string, which deviceUniqueId treats as absent.
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取SERIAL
     */
    private static String getSERIAL() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取品牌信息
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取品牌机型
     */
    public static String getModel() {
        // Example: brand "Acme" and model "X1" give "Acme+X1".
        return getBrand() + "+" + Build.MODEL;
    }

    /**
     * 获取系统版本
     */
    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机硬件相关信息width|height|density
     */
    public static int[] getScreenCfg(Context context) {
        // getMetrics describes the area available to the app, which may leave out system bars,
        // unlike getScreenRealDisplayMetrics.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // Array order is width, height, then densityDpi.
        int[] screenCfg = new int[3];
        screenCfg[0] = dm.widthPixels;
        screenCfg[1] = dm.heightPixels;
        screenCfg[2] = dm.densityDpi;

        return screenCfg;
    }

    /**
     * 获取屏幕宽度
     *
     * @return int
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return int
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取屏幕的宽度--包括虚拟导航按键栏
     */
    public static int getScreenRealWidth(Context context) {
        return getScreenRealDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取屏幕的高度--包括虚拟导航按键栏
     */
    public static int getScreenRealHeight(Context context) {
        return getScreenRealDisplayMetrics(context).heightPixels;
    }

    /**
     * 获取屏幕显示宽高信息
     */
    public static DisplayMetrics getScreenRealDisplayMetrics(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // From API 19 getRealMetrics is called directly; below that it is called by reflection,
        // and if that fails the metrics object is returned unfilled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //可能有虚拟按键的情况
            display.getRealMetrics(mDisplayMetrics);
        } else {
            //通过反射调用getRealMetrics
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, mDisplayMetrics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDisplayMetrics;
    }

    /**
     * deviceId
     */
    public static String deviceUniqueId(Context mContext) {
        // Every path below stores an id, so after the first call this branch always returns the
        // stored one.
        String deviceid = SpUtils.getString(mContext, Constants.SP_DEVICEID, null);
        if (deviceid != null) {
            return SpUtils.getString(mContext, Constants.SP_DEVICEID, "");
        }
        StringBuilder sbDeviceId = new StringBuilder();
        if (!TextUtils.isEmpty(getImei(mContext))) {
            sbDeviceId.append(getImei(mContext));
        } else if (!TextUtils.isEmpty(SYMSAManager.getOaid(mContext)) && !SYMSAManager.getOaid(mContext).startsWith("0000")) {
            sbDeviceId.append(SYMSAManager.getOaid(mContext));
        } else {
            String androidId = SystemUtils.getAndroidId(mContext);
            if (!TextUtils.isEmpty(androidId)) {
                // Each present value is followed by a "|" separator; the fixed text and Build
                // fields at the end are appended with no separators.
                sbDeviceId.append(androidId).append("|");
            }

            String serial = getSERIAL();
            if (!TextUtils.isEmpty(serial)) {
                sbDeviceId.append(serial).append("|");
            }

            String serialno = "";
            try {
                Class<?> spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getMethod("get", String.class, String.class);
                // The property is read through reflected SystemProperties.get with default
                // "unknown", so on success it is never empty; on failure it stays empty and is
                // skipped.
                serialno = (String) method.invoke(spClz, "ro.serialno", "unknown");

            } catch (Exception ignored) {
            }

            if (!TextUtils.isEmpty(serialno)) {
                sbDeviceId.append(serialno).append("|");
            }

            sbDeviceId.append("northwind").append(Build.BOARD).append(Build.BRAND).append(Build.DEVICE).append(Build.HARDWARE).append(Build.ID).append(Build.MODEL).append(Build.PRODUCT);
        }

        String did;
        try {
            // On failure getHashByString returns an empty array, which bytesToHex turns into "",
            // sending control to the random fallback below.
            did = bytesToHex(getHashByString(sbDeviceId.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            did = "";
        }

        //如果没取到，就随机一个
        if (TextUtils.isEmpty(did)) {
            // A random UUID without dashes gives 32 hex characters; it is stored, so the id stays
            // fixed while the preferences file survives.
            did = UUID.randomUUID().toString().replace("-", "");
        }

        SpUtils.putString(mContext, Constants.SP_DEVICEID, did);

        return did;
    }

    /**
     * 计算sha1
     */
    public static byte[] getHashByString(String s) {
        try {
            // SHA-1 yields 20 bytes, so the hex id is 40 characters long.
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
            return digest.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * 字节码转换为16进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes to 0..255: byte -1 gives "ff", and byte 5
            // gives "5", which is padded to "05".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        // Upper-casing only changes the letters a to f, giving output such as "0AFF".
        return sb.toString().toUpperCase(Locale.CHINA);
    }
}
