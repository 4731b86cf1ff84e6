package com.lidroid.xutils.exception;

/**
 * Part of the small replacement for the xUtils HTTP download API (not served here): a failed
 * download, with the HTTP status when there was one (0 otherwise).
 */
public class HttpException extends Exception {

    /**
     * The code is kept only for toString. xUtils returns it from getExceptionCode, and this stub
     * has no such getter.
     */
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    @Override
    public String toString() {
        return "HttpException(" + exceptionCode + "): " + getMessage();
    }
}
