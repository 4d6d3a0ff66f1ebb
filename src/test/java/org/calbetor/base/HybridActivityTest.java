package org.calbetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HybridActivityTest {

    private static final String PATH = "/data/www/index.html";

    /**
     * setup() runs the activity through create, start and resume, so the web view has already
     * loaded its first URL when this returns.
     */
    private ActivityController<HybridActivity> start() {
        Intent intent = new Intent().putExtra(HybridActivity.HYBRID_PATH, PATH);
        return Robolectric.buildActivity(HybridActivity.class, intent).setup();
    }

    @Test
    public void loadsBundleShowsProgressHandsDeepLinkParamsAndBackFinishes() {
        ActivityController<HybridActivity> controller = start();
        HybridActivity activity = controller.get();
        // Id 100 is the id CordovaActivity.init gives the Cordova web view.
        SystemWebView webView = activity.findViewById(100);
        ShadowWebView shadow = shadowOf(webView);
        // Without a deep link, the expected URL carries the literal query "params=null".
        String url = "file://" + PATH + "?params=null";
        assertEquals(url, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // The WebViewClient callbacks are called directly, so the progress dialog is checked
        // without a real page load.
        client.onPageStarted(webView, url, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(webView, url);
        assertFalse(progress.isShowing());

        // A later intent with SHOW_PROGRESS false must keep the next page start from showing the
        // progress dialog again.
        controller.newIntent(new Intent().putExtra(HybridActivity.SHOW_PROGRESS, false));
        client.onPageStarted(webView, url, null);
        assertFalse(progress.isShowing());

        client.onPageStarted(webView, url, null);
        // The expected result (web view GONE plus an AlertDialog) is the no-errorUrl branch of
        // CordovaActivity.receiveError.
        client.onReceivedError(webView, WebViewClient.ERROR_FILE_NOT_FOUND, "not found", url);
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jst://notice?params={\"a\":1}")));
        // The raw JSON after "params=" must reach the page unchanged, as the argument of
        // getNoticeParams.
        assertEquals("getNoticeParams({\"a\":1})", shadow.getLastEvaluatedJavascript());

        BaseProgressDialog dialog = new BaseProgressDialog(activity);
        // The label is looked up in the latest dialog, so this relies on the new
        // BaseProgressDialog being the dialog shown most recently.
        View label = ShadowDialog.getLatestDialog().findViewById(com.evnoto.plugin_core.R.id.textview);
        dialog.setText(0);
        assertEquals(View.GONE, label.getVisibility());
        dialog.setText("加载中");
        assertEquals(View.VISIBLE, label.getVisibility());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinkParamsReachThePageUrlEncoded() throws Exception {
        // With no HYBRID_PATH extra, the test expects the page to load from www/index.html under
        // the app's files dir, so that file is created empty first.
        File index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "www/index.html");
        index.getParentFile().mkdirs();
        index.createNewFile();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jst://notice?params=" + Uri.encode("a&b #%")));
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class, link).setup().get();
        // Worked example: Uri.encode turns "a&b #%" into a%26b%20%23%25 ('&'→%26, ' '→%20,
        // '#'→%23, '%'→%25), and the loaded URL must keep that encoding.
        assertEquals("file://" + index.getPath() + "?params=a%26b%20%23%25",
                shadowOf((SystemWebView) activity.findViewById(100)).getLastLoadedUrl());
    }

    @Test
    public void openAppLaunchesInstalledAppElseToastsAndOpensDownloadUrl() {
        HybridActivity activity = start().get();
        PluginManager plugins = ((SystemWebView) activity.findViewById(100)).getCordovaWebView().getPluginManager();
        ComponentName main = new ComponentName("com.other.app", "com.other.app.Main");
        // Registering a MAIN/LAUNCHER filter lets the package manager resolve a launch intent for
        // com.other.app, which makes it count as installed.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        ShadowApplication app = shadowOf(activity.getApplication());

        plugins.exec("OpenApp", "openApp", "cb1", args("com.other.app"));
        assertEquals(main, app.getNextStartedActivity().getComponent());
        // A second call passing only appKey must still launch the installed app, without param or
        // downloadUrl.
        plugins.exec("OpenApp", "openApp", "cb3", "[{\"appKey\":\"com.other.app\"}]");
        assertEquals(main, app.getNextStartedActivity().getComponent());

        plugins.exec("OpenApp", "openApp", "cb2", args("com.absent.app"));
        // Idling the main looper runs any posted work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统检测到本机未安装，跳转到安装页面", ShadowToast.getTextOfLatestToast());
        Intent download = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/app.apk", download.getDataString());
    }

    /**
     * Builds the one-element JSON array the plugin takes: appKey, an empty param and a local
     * downloadUrl.
     */
    private static String args(String appKey) {
        return "[{\"appKey\":\"" + appKey + "\",\"param\":\"\",\"downloadUrl\":\"http://127.0.0.1/app.apk\"}]";
    }
}
