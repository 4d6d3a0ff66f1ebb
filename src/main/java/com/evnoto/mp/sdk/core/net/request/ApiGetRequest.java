/*
 * A plain GET request; with no body, all params become URL query parameters.
 */
package com.evnoto.mp.sdk.core.net.request;

import com.evnoto.mp.sdk.core.net.http.request.BaseHttpRequest;

public class ApiGetRequest extends BaseHttpRequest<ApiGetRequest> {

    public ApiGetRequest(String suffixUrl) {
        super("GET", suffixUrl);
    }
}
