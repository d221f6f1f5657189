/*
 * Reads and writes string and boolean values in one private SharedPreferences file whose name is
 * fixed in DEFAULT_SP_NAME, fetching the preferences again from the given Context on every call.
 * Writes use commit, which saves synchronously on the calling thread.
 */
package com.obranex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/*
注意：本类中的写入方法会内部调用commit方法。
 */
public class SpUtils {

    /**
     * Every key from every caller shares this one file, so keys must not collide.
     */
    private static final String DEFAULT_SP_NAME = "union_sp_default_key";

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        // commit reports whether the save succeeded, but that result is dropped here.
        edit.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }
}
