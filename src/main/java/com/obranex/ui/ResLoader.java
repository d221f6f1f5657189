/*
 * Looks up resource ids by name in the context's own package, one method per resource type, all
 * through getIdentifier, plus a dp-to-pixel helper.
 */
package com.obranex.ui;

import android.content.Context;

/**
 * 按名字在 context 的包里查找资源，找不到返回 0。
 */
public class ResLoader {

    private final Context mContext;

    private ResLoader(Context context) {
        mContext = context;
    }

    public static ResLoader get(Context context) {
        return new ResLoader(context);
    }

    private int find(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public int layout(String name) {
        return find(name, "layout");
    }

    public int id(String name) {
        return find(name, "id");
    }

    public int drawable(String name) {
        return find(name, "drawable");
    }

    public int style(String name) {
        return find(name, "style");
    }

    public int string(String name) {
        return find(name, "string");
    }

    public int color(String name) {
        return find(name, "color");
    }

    public int dimen(String name) {
        return find(name, "dimen");
    }

    public int anim(String name) {
        return find(name, "anim");
    }

    public String getString(String name) {
        // The name must exist: a miss gives id 0, which getString rejects with
        // Resources.NotFoundException.
        return mContext.getString(string(name));
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 2.75 is
        // 8.25 + 0.5 = 8.75, giving 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
