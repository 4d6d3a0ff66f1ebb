/*
 * Base for SDK request callbacks. parse turns a response string into T, and both success and error
 * are delivered through a main-looper Handler.
 */
package com.evnoto.mp.sdk.core.callback;

import android.os.Handler;
import android.os.Looper;

import com.evnoto.mp.sdk.core.net.error.ApiException;
import com.evnoto.mp.sdk.core.net.error.ExceptionEngine;
import com.evnoto.mp.sdk.core.utils.GsonUtil;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调，结果都在主线程回调；T取自子类的泛型参数，String时原样返回，否则用Gson解析
 */
public abstract class HttpCallback<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * T is read from the concrete subclass's generic superclass, so instances must come from a
     * subclass that fixes T, e.g. new HttpCallback<String>(){}. A raw subclass fails here with
     * ClassCastException.
     */
    private final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public void onStart() {
    }

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);

    /**
     * 解析响应体并回调
     */
    @SuppressWarnings("unchecked")
    public void parse(String body) {
        T data;
        try {
            // A JSON syntax error becomes an ApiException with the parse-error code and goes to
            // onError instead of onSuccess.
            data = type == String.class ? (T) body : GsonUtil.getInstance().fromJson(body, type);
        } catch (JsonParseException e) {
            postError(ExceptionEngine.handleException(e));
            return;
        }
        postSuccess(data);
    }

    public void postSuccess(T data) {
        runOnMain(() -> onSuccess(data));
    }

    public void postError(ApiException e) {
        runOnMain(() -> onError(e));
    }

    protected void runOnMain(Runnable runnable) {
        handler.post(runnable);
    }
}
