/*
 * A generic response envelope with a string code, a message and data. It has no setters, so its
 * fields are set only by deserialization.
 */
package com.evnoto.mp.sdk.core.net.model;

public class ApiResponse<T> {
    //返回码
    private String code;
    //返回信息
    private String msg;
    //数据
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
