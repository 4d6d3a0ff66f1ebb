/*
 * Both public methods call one private method that posts the toast to the main thread, so any
 * thread may call them.
 */
package com.evnoto.mp.sdk.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    //可在任意线程调用，在主线程弹出
    private static void show(Context context, String msg, int duration) {
        // Even main-thread callers see the toast only after the posted task runs.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), msg, duration).show());
    }
}
