/*
 * A POST request that uses PostRequest's form or JSON body and its URL-parameter handling.
 */
package com.evnoto.mp.sdk.core.net.request;

import com.evnoto.mp.sdk.core.net.http.request.PostRequest;

public class ApiPostRequest extends PostRequest<ApiPostRequest> {

    public ApiPostRequest(String suffixUrl) {
        super("POST", suffixUrl);
    }
}
