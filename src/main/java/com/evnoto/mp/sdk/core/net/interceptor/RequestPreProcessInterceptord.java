/*
 * An OkHttp interceptor that sets the origin and apiVersion headers from SDKConst on every request
 * passing through it, shared as one lazily created instance.
 */
package com.evnoto.mp.sdk.core.net.interceptor;

import com.evnoto.mp.sdk.core.constant.SDKConst;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 请求预处理：加上来源和接口版本请求头
 */
public class RequestPreProcessInterceptord implements Interceptor {
    private static RequestPreProcessInterceptord instance;

    public static RequestPreProcessInterceptord getInstance() {
        if (instance == null) {
            instance = new RequestPreProcessInterceptord();
        }
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing value of the same name, so these constants override
        // headers added earlier.
        return chain.proceed(chain.request().newBuilder()
                .header("origin", SDKConst.ORIGIN)
                .header("apiVersion", SDKConst.APIVERSION)
                .build());
    }
}
