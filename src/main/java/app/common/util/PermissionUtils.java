/*
 * Checks the storage write permission for an Activity, then either calls back at once or starts
 * the system permission request.
 */
package app.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * The Activity must match this request code in its permission result to recognise this
     * request.
     */
    public static final int REQUEST_WRITE_STORAGE = 1003;

    public interface PermissionCallback {
        void onGranted(Object permission);
    }

    /**
     * 已有存储权限则回调，否则申请（结果在Activity.onRequestPermissionsResult中处理）
     */
    public static void checkWriteStoragePermission(Activity activity, PermissionCallback callback) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // This runs synchronously on the calling thread, with the permission name as its
            // argument.
            callback.onGranted(permission);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_WRITE_STORAGE);
        }
    }
}
