/*
 * Fluent base for SDK requests. It is generic in its own subclass, so each setter returns the
 * concrete type. The settings become an OkHttp call only when request() runs: call() builds the
 * URL, body, headers and client, and request() enqueues the call. Results go to an HttpCallback. A
 * successful body can be cached under cacheKey, and on failure the cached copy is parsed instead
 * when cacheMode is FIRST_REMOTE. Subclasses change the body, the URL parameters, or how a
 * successful body is handled.
 */
package com.evnoto.mp.sdk.core.net.http.request;

import android.text.TextUtils;

import com.evnoto.mp.sdk.core.callback.HttpCallback;
import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mp.sdk.core.net.error.ApiException;
import com.evnoto.mp.sdk.core.net.error.ExceptionEngine;
import com.evnoto.mp.sdk.core.net.http.HttpClient;
import com.evnoto.mp.sdk.core.net.http.mode.CacheMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求基类：url = baseUrl + suffixUrl，baseUrl为空时用SDKOptions.webUrl；默认参数放在url上
 */
@SuppressWarnings("unchecked")
public abstract class BaseHttpRequest<R extends BaseHttpRequest<R>> {
    private final String method;
    private final String suffixUrl;
    private String baseUrl;
    private Object tag;
    private final List<Interceptor> interceptors = new ArrayList<>();
    /**
     * Protected so subclasses decide where params go: here they become query parameters, while
     * PostRequest puts them in the body.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean localCache;
    private String cacheKey;
    private CacheMode cacheMode;

    protected BaseHttpRequest(String method, String suffixUrl) {
        this.method = method;
        this.suffixUrl = suffixUrl;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R interceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return (R) this;
    }

    /**
     * A repeated key replaces the earlier value; insertion order is kept in the URL or form.
     */
    public R addParam(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R addParams(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    public R addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
        return (R) this;
    }

    public R setLocalCache(boolean localCache) {
        this.localCache = localCache;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    protected HttpUrl.Builder url() {
        // baseUrl and suffixUrl are joined as plain strings, so any slash between them must come
        // from one of them. HttpUrl.get throws IllegalArgumentException for a malformed result,
        // and an empty baseUrl needs SDKInit.initSDK to have run.
        return HttpUrl.get((TextUtils.isEmpty(baseUrl) ? SDKInit.getSDKOptions().webUrl : baseUrl) + suffixUrl).newBuilder();
    }

    protected HttpUrl httpUrl() {
        HttpUrl.Builder builder = url();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    protected RequestBody body() {
        return null;
    }

    protected Call call() {
        // body() is null here, which OkHttp requires for GET; OkHttp rejects a POST without a
        // body, so PostRequest always returns one. header() replaces an earlier value of the same
        // name.
        Request.Builder builder = new Request.Builder().url(httpUrl()).method(method, body()).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkHttpClient client = HttpClient.getOkHttpClient();
        // Per-request interceptors go on a derived client. newBuilder shares the connection pool
        // and dispatcher, so cancelTag still finds these calls.
        if (!interceptors.isEmpty()) {
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            clientBuilder.interceptors().addAll(interceptors);
            client = clientBuilder.build();
        }
        return client.newCall(builder.build());
    }

    public <T> void request(HttpCallback<T> callback) {
        call().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, ExceptionEngine.handleException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        onSuccess(r.body(), callback);
                    } else {
                        // A non-2xx status becomes an ApiException with that status as its code,
                        // and it can still fall back to the cache.
                        fail(callback, new ApiException(r.code(), r.message()));
                    }
                } catch (IOException e) {
                    fail(callback, ExceptionEngine.handleException(e));
                }
            }
        });
    }

    /**
     * 请求成功：开了本地缓存时按cacheKey保存，再解析回调
     */
    protected <T> void onSuccess(ResponseBody body, HttpCallback<T> callback) throws IOException {
        // The whole body is read on the OkHttp thread. An IOException from reading or from
        // saveCache lands in request's catch and so in fail.
        String text = body.string();
        if (localCache) {
            // cacheKey must be set whenever localCache is on, because it names the cache file.
            HttpClient.saveCache(cacheKey, text);
        }
        callback.parse(text);
    }

    /**
     * 请求失败：FIRST_REMOTE且有缓存时回调缓存
     */
    private <T> void fail(HttpCallback<T> callback, ApiException e) {
        // The fallback needs both localCache and FIRST_REMOTE; a null cacheMode never falls back.
        // The cached string goes through parse, so the caller sees it as a normal success.
        String cache = localCache && cacheMode == CacheMode.FIRST_REMOTE ? HttpClient.readCache(cacheKey) : null;
        if (cache != null) {
            callback.parse(cache);
        } else {
            callback.postError(e);
        }
    }
}
