/*
 * Maps throwables from the request pipeline to ApiException codes taken from MPError.
 */
package com.evnoto.mp.sdk.core.net.error;

import com.google.gson.JsonParseException;

import java.io.IOException;

public class ExceptionEngine {
    /**
     * Uses the enum's fixed message, whereas handleException keeps the throwable's own message.
     */
    public static ApiException getApiException(MPError error) {
        return new ApiException(error.getCode(), error.getMsg());
    }

    /**
     * 将请求过程中的异常转换为ApiException
     */
    public static ApiException handleException(Throwable e) {
        // The checks run in order; anything that is not one of the three listed types gets the
        // HTTP error code.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof IOException) {
            return new ApiException(MPError.NETWORK_ERROR.getCode(), e.getMessage());
        }
        if (e instanceof JsonParseException) {
            return new ApiException(MPError.PARSE_ERROR.getCode(), e.getMessage());
        }
        return new ApiException(MPError.HTTP_ERROR.getCode(), e.getMessage());
    }
}
