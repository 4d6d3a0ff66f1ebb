/*
 * Wraps one private preferences file, opened by name, for string reads and writes; missing keys
 * read as empty.
 */
package com.evnoto.mp.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void putStringValue(String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        sharedPreferences.edit().putString(key, value).apply();
    }
}
