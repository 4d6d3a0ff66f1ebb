/*
 * Adds a null-tolerant check that the response code equals the SDK's success code.
 */
package com.evnoto.mpenvproject.bean;

import android.text.TextUtils;

import com.evnoto.mp.sdk.core.net.ResponseCode;
import com.evnoto.mp.sdk.core.net.model.ApiResponse;

/**
 * 更新服务的返回，即SDK的ApiResponse（code、msg、data）
 */
public class Response<T> extends ApiResponse<T> {

    public boolean isSuccess() {
        // TextUtils.equals accepts a null code without throwing.
        return TextUtils.equals(getCode(), ResponseCode.HTTP_SUCCESS);
    }
}
