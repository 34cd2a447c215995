// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException), which no registry serves:
// the failure handed to RequestCallBack.onFailure, carrying the HTTP status (or 0) and the cause.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    /**
     * The HTTP status of a failed response, or 0 when no response arrived.
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
