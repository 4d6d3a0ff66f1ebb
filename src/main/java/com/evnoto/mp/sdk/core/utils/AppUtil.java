/*
 * Fetches the app's own ApplicationInfo with its manifest meta-data loaded.
 */
package com.evnoto.mp.sdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtil {
    /**
     * 获取应用信息（含meta-data）
     */
    public static ApplicationInfo getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Lookup failure yields null, so callers must check before reading metaData.
            return null;
        }
    }
}
