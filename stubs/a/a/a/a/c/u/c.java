/*
 * Stand-in for a YSDK shell internal that the JS bridge calls; the YSDK browser is not rebuilt.
 */
package a.a.a.a.c.u;

/** 上报类型 */
public enum c {
    Click
}
