package com.lidroid.xutils.http;

/**
 * Part of the small replacement for the xUtils HTTP download API (not served here): the result of a
 * finished request.
 */
public class ResponseInfo<T> {

    /**
     * Only the result is carried; xUtils's ResponseInfo also holds the status code.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
