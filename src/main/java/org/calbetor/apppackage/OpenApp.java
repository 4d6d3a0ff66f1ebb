/*
 * Cordova plugin action that launches another installed Android app by package name, or opens a
 * download link when that app is missing. execute reads the first argument object, checks whether
 * the package is installed with isAppInstalled, and then either starts the package's launch intent
 * with openApp or shows a toast and hands downloadUrl to openDownloadUrl, which builds a view
 * intent through getSystemBrowser.
 */
package org.calbetor.apppackage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.evnoto.mp.sdk.core.utils.ToastUtil;

public class OpenApp extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        // Only "openApp" does anything; any other action skips this block and still returns true.
        if ("openApp".equals(action)) {
            // getJSONObject and getString throw JSONException when args is empty or appKey is
            // absent, and the exception leaves execute.
            JSONObject paramJSONObject = args.getJSONObject(0);
            String appKey = paramJSONObject.getString("appKey");
            // 扩展参数
            String param = paramJSONObject.optString("param");
            // optString gives "" for a missing key, so the empty check below then skips the
            // browser.
            String downloadUrl = paramJSONObject.optString("downloadUrl");
            if (appKey != null && !"".equals(appKey)) {
                Context context = cordova.getActivity().getApplicationContext();
                if (isAppInstalled(context, appKey)) {
                    openApp(context, appKey);
                } else {
                    ToastUtil.show(context, "系统检测到本机未安装，跳转到安装页面");
                    if (downloadUrl != null && !"".equals(downloadUrl)) {
                        openDownloadUrl(context, downloadUrl);
                    }
                }
            }
        }
        return true;
    }

    public static Intent getSystemBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.parse does not validate the string; if no activity can view the resulting URI,
        // startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse(url));
        return intent;
    }


    public static void openDownloadUrl(Context context, String downloadUrl) {
        Intent intent = getSystemBrowser(downloadUrl);
        // The caller passes the application context, and starting an activity from a non-activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String appPackageName) {
        if (appPackageName == null || "".equals(appPackageName)) {
            return false;
        }
        // The lookup's NameNotFoundException is what marks the package as absent;
        // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
        try {
            context.getPackageManager()
                    .getApplicationInfo(appPackageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void openApp(Context context, String appPackageName) {
        // 通过包名获取要跳转的app，创建intent对象
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
        // getLaunchIntentForPackage returns null for a package without a launcher activity, and
        // nothing is started then.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

}
