/*
 * An unchecked exception carrying an int code, either an MPError code or an HTTP status, alongside
 * its message.
 */
package com.evnoto.mp.sdk.core.net.error;

/**
 * SDK统一异常
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
