package com.evnoto.mpenvproject.bean;

import android.text.TextUtils;

import com.evnoto.mp.sdk.core.net.ResponseCode;

public class Response<T> {
    //返回码
    private String code;
    //返回信息
    private String msg;
    //数据
    private T data;

    public boolean isSuccess() {
        return TextUtils.equals(code, ResponseCode.HTTP_SUCCESS);
    }

    public T getData() {
        return data;
    }
}
