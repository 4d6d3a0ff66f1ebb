/*
 * A request envelope pairing a business ID with arbitrary data.
 */
package com.evnoto.mp.sdk.core.net.model;

import com.evnoto.mp.sdk.core.utils.GsonUtil;

/**
 * 接口请求：业务ID加请求数据，以JSON提交
 */
public class Request {
    //业务ID
    private String businessID;
    //请求数据
    private Object data;

    public Request(String businessID, Object data) {
        this.businessID = businessID;
        this.data = data;
    }

    public String getBusinessID() {
        return businessID;
    }

    @Override
    public String toString() {
        // Serializes both fields with the shared Gson instance, so the result can be passed to
        // PostRequest.setJson.
        return GsonUtil.getInstance().toJson(this);
    }
}
