/*
 * A GET request; params are appended to the URL as query parameters and no body is sent.
 */
package com.evnoto.mp.sdk.core.net.restfulRequest;

import com.evnoto.mp.sdk.core.net.http.request.BaseHttpRequest;

public class RestfulApiGetRequest extends BaseHttpRequest<RestfulApiGetRequest> {

    public RestfulApiGetRequest(String suffixUrl) {
        super("GET", suffixUrl);
    }
}
