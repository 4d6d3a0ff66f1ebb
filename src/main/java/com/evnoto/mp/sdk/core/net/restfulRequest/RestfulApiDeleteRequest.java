/*
 * A DELETE request without a body; params are sent as query parameters, built by the base class.
 */
package com.evnoto.mp.sdk.core.net.restfulRequest;

import com.evnoto.mp.sdk.core.net.http.request.BaseHttpRequest;

public class RestfulApiDeleteRequest extends BaseHttpRequest<RestfulApiDeleteRequest> {

    public RestfulApiDeleteRequest(String suffixUrl) {
        super("DELETE", suffixUrl);
    }
}
