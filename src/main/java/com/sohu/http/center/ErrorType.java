/*
 * Result codes: one success value and four distinct error values.
 */
package com.sohu.http.center;

public enum ErrorType {
    SUCCESS,
    ERROR_NO_NET,
    ERROR_SERVICE_EXCEPTION,
    ERROR_DEFAULT_NET_FAILED,
    ERROR_SOCKET_TIMEOUT
}
