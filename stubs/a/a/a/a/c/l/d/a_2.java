/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package a.a.a.a.c.l.d;

import java.util.ArrayList;
import java.util.List;

/** 悬浮窗：显示标记和按 url 排列的标签页 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final List<String> tabs = new ArrayList<>();
    private boolean flag;
    private int selected = -1;

    public static a_2 f() {
        return INSTANCE;
    }

    public void addTab(String url) {
        tabs.add(url);
    }

    public void b(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    /** url 对应的标签下标，没有为 -1 */
    public int d(String url) {
        return tabs.indexOf(url);
    }

    public void a(int index) {
        selected = index;
    }

    public int getSelected() {
        return selected;
    }
}
