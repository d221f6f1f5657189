/*
 * Integer result codes shared by SDK callbacks: 0 success, -1 generic failure, plus cancel, parse
 * and network codes.
 */
package com.obranex;

public final class SYReturnCode {

    //返回码
    public static final int SUCCESS = 0; //成功
    public static final int FAIL = -1; //失败

    public static final int USER_CANCEL = 10400;
    public static final int DATA_PARSING_Failed = 10401;
    public static final int Network_Connection_Failed = 10404;

}
