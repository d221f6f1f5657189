/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package a.a.a.a.b.h;

public class i {
    /** 空串判断 */
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
