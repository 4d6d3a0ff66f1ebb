/*
 * Request for a suffix URL that hands the method name PATCH to PostRequest.
 */
package com.evnoto.mp.sdk.core.net.restfulRequest;

import com.evnoto.mp.sdk.core.net.http.request.PostRequest;

public class RestfulApiPatchRequest extends PostRequest<RestfulApiPatchRequest> {

    public RestfulApiPatchRequest(String suffixUrl) {
        super("PATCH", suffixUrl);
    }
}
