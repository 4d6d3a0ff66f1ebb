/*
 * Subclass adding no behaviour, reached through a lazily created shared instance.
 */
package com.evnoto.mp.sdk.core.net.restfulinterceptor;

import com.evnoto.mp.sdk.core.net.interceptor.RequestPreProcessInterceptord;

/**
 * restful请求预处理，请求头同RequestPreProcessInterceptord
 */
public class RestfulRequestPreProcessInterceptord extends RequestPreProcessInterceptord {
    private static RestfulRequestPreProcessInterceptord instance;

    public static RestfulRequestPreProcessInterceptord getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new RestfulRequestPreProcessInterceptord();
        }
        return instance;
    }
}
