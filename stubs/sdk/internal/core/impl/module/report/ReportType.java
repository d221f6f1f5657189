/*
 * Stand-in for a YSDK internal that the guest login module calls; the YSDK itself is not rebuilt.
 */
package sdk.internal.core.impl.module.report;

public enum ReportType {
    Click
}
