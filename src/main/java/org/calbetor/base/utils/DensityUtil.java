/*
 * Converts between dp and px using the display density, and reads screen size, status bar height
 * and orientation. Static methods query the Context on every call, while an instance keeps the
 * DisplayMetrics and density captured in its constructor, and its dip2px and px2dip use that
 * stored density. getWidth and getHeight read the stored metrics object again and refresh the
 * public width and height fields.
 */
package org.calbetor.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtil {
    private Context context;
    private DisplayMetrics dm;

    public int width;
    public int height;

    /**
     * Both stay 0.0f only until the constructor fills them in.
     */
    private float dmDensityDpi = 0.0f;
    private float scale = 0.0f;

    public DensityUtil(Context context) {
        this.context = context;
        // The metrics come from the application context, while scale below is read from the
        // context passed in.
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        this.setDmDensityDpi(dm.densityDpi);
        scale = context.getResources().getDisplayMetrics().density;
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 137 dp at
        // density 2.75 gives 376.75 + 0.5 = 377.25, so 377. Negative values are truncated toward
        // zero, so -10 dp at 1.5 gives -14.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Width in dp, truncated rather than rounded: 1080 px at density 2.625 gives 411.4, so 411.
     */
    public static int getScreenWidthDb(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if the identifier is not found, 0
        // is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dip2px: 300 px at density 2.0 gives 150 + 0.5 = 150.5, so 150.
        return (int) (pxValue / scale + 0.5f);
    }

    public DisplayMetrics getDm() {
        return dm;
    }

    public float getDmDensityDpi() {
        return dmDensityDpi;
    }

    public int getHeight() {
        // Reads the stored metrics object, not a new query of the display.
        height = dm.heightPixels;
        return height;
    }

    public boolean getOrientation() {
        // returns true in portrait
        boolean flag = false;
        Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        // Any orientation other than portrait, including undefined, gives false, the same result
        // as landscape.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            flag = false;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            flag = true;
        }
        return flag;
    }

    public int getWidth() {
        width = dm.widthPixels;
        return width;
    }

    public int dip2px(float dipValue) {
        // Uses the density stored at construction, so for the same context it matches the static
        // dip2px.
        return (int) (dipValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
        return (int) (pxValue / scale + 0.5f);
    }

    public void setDmDensityDpi(float dmDensityDpi) {
        this.dmDensityDpi = dmDensityDpi;
    }

    @Override
    public String toString() {
        return " dmDensityDpi:" + dmDensityDpi;
    }
}
