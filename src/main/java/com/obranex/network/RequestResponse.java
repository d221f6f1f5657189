/*
 * Carries one HTTP result: status, length and streams, or the caught exception.
 */
package com.obranex.network;

import java.io.InputStream;

public class RequestResponse {

    public int code;
    public long contentLength;
    public Exception exception;
    public InputStream errorStream;
    public InputStream inputStream;

}
