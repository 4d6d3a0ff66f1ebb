/*
 * Lazily creates one HttpImageLoader and returns that same instance on every later call.
 */
package com.evnoto.mp.sdk.core.net.loader;

public class LoaderManager {
    private static ILoader loader;

    public static ILoader getLoader() {
        if (loader == null) {
            loader = new HttpImageLoader();
        }
        return loader;
    }
}
