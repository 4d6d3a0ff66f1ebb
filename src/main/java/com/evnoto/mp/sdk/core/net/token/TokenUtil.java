/*
 * Reads the saved token from the header preferences file via SDKInit's context; an absent token
 * yields an empty string.
 */
package com.evnoto.mp.sdk.core.net.token;

import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mp.sdk.core.constant.SDKConst;
import com.evnoto.mp.sdk.core.utils.SharedPreferencesHelper;

public class TokenUtil {

    public static String getToken() {
        return new SharedPreferencesHelper(SDKInit.getContext(), SDKConst.HEAD_SPNAME).getStringValue(SDKConst.TOKEN);
    }
}
