/*
 * Request for a suffix URL that hands the method name POST to PostRequest.
 */
package com.evnoto.mp.sdk.core.net.restfulRequest;

import com.evnoto.mp.sdk.core.net.http.request.PostRequest;

public class RestfulApiPostRequest extends PostRequest<RestfulApiPostRequest> {

    public RestfulApiPostRequest(String suffixUrl) {
        super("POST", suffixUrl);
    }
}
