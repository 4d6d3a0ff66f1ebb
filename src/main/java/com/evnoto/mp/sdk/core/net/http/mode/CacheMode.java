/*
 * Lists the caching strategies a request can use; only one is defined.
 */
package com.evnoto.mp.sdk.core.net.http.mode;

public enum CacheMode {
    //先请求网络，失败时取缓存
    FIRST_REMOTE
}
