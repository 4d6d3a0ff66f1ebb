/*
 * Shares one Gson instance, created when the class loads, among all callers.
 */
package com.evnoto.mp.sdk.core.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
