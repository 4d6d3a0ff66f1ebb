/*
 * A request with a body: params go into a form body, or a JSON string replaces them entirely. Only
 * urlParams are placed on the URL.
 */
package com.evnoto.mp.sdk.core.net.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 带请求体的请求：参数为表单，setJson时提交JSON；addUrlParam的参数放在url上
 */
@SuppressWarnings("unchecked")
public class PostRequest<R extends PostRequest<R>> extends BaseHttpRequest<R> {
    /**
     * Query parameters for requests whose params travel in the body.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private String json;

    public PostRequest(String suffixUrl) {
        this("POST", suffixUrl);
    }

    protected PostRequest(String method, String suffixUrl) {
        super(method, suffixUrl);
    }

    public R addForm(String key, String value) {
        return addParam(key, value);
    }

    public R addUrlParam(String key, String value) {
        urlParams.put(key, value);
        return (R) this;
    }

    public R setJson(String json) {
        this.json = json;
        return (R) this;
    }

    @Override
    protected HttpUrl httpUrl() {
        HttpUrl.Builder builder = url();
        for (Map.Entry<String, String> param : urlParams.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    @Override
    protected RequestBody body() {
        // When JSON is set, the form params are ignored.
        if (json != null) {
            return RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        }
        // With no params this yields an empty form body, so a POST always has a body.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }
        return builder.build();
    }
}
