/*
 * Robolectric tests of the splash screen's start-up flow. They cover the storage permission, the
 * app version check with its update and retry dialogs, and the check, download, unzip and opening
 * of the hybrid bundle in HybridActivity. They also cover the fallbacks to the shipped bundle.
 * setUp points the shared settings' version URLs at a fresh MockWebServer, mounts external storage
 * and grants the permission. Each test then adjusts the check flags, queues replies in the order
 * the screen requests them, and drives the main looper through waitUntil.
 */
package com.evnoto.mpenvproject.ui;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.gov.jinan.jnjtj.jst.R;
import com.evnoto.mp.sdk.core.utils.SharedPreferencesHelper;
import com.evnoto.mpenvproject.application.MPEnvApplication;
import com.evnoto.mpenvproject.bean.SettingInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.calbetor.base.HybridActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final MockWebServer server = new MockWebServer();
    private SettingInfoBean settings;

    @Before
    public void setUp() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The application's static settings object is changed in place, so later splash screens
        // read these URLs.
        settings = MPEnvApplication.settingInfo;
        settings.setAPP_VERSION_URL(url("/app"));
        settings.setHOT_PATCHING_URL(url("/hybrid"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void refusedPermissionToastsAndFinishes() {
        // Overrides the grant made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        SplashActivity a = start();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(1003, r.requestCode);
        // Answers the permission request as the system would, with a denial.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Lets up to 1.2 s of delayed main-looper work run before the toast and the finish are
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("存储权限为必须权限！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // No version request may be sent without the permission.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void checksOffOpensTheShippedBundle() throws Exception {
        // With both checks off, the bundle shipped with the app is unpacked into files/www and
        // opened. Its index must contain getNoticeParams.
        settings.setCHECK_UPDATE("0");
        settings.setCHECK_HYBRID_UPDATE("0");
        SplashActivity a = start();
        Intent i = started(a);
        String index = new File(a.getFilesDir(), "www/index.html").getAbsolutePath();
        assertEquals(HybridActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(index, i.getStringExtra("HYBRID_PATH"));
        assertTrue(read(index).contains("getNoticeParams"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void otherAppVersionShowsUpdateDialog() throws Exception {
        // Version 9.9 with isMustUpdate set to 1, queued twice because the screen is started
        // twice.
        String v = "{\"code\":\"0\",\"data\":{\"version\":\"9.9\",\"isMustUpdate\":\"1\",\"downloadUrl\":\"http://127.0.0.1/a.apk\"}}";
        server.enqueue(new MockResponse().setBody(v));
        server.enqueue(new MockResponse().setBody(v));
        SplashActivity a = start();
        Dialog d = dialog();
        assertEquals("发现新版本9.9", text(d, R.id.tv_dialog_title));
        // The version request body carries the package name as buildKey.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"buildKey\":\"cn.gov.jinan.jnjtj.jst\""));
        // The right button must open the download URL in a VIEW intent and close the splash
        // screen.
        click(d, R.id.btn_dialog_right);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://127.0.0.1/a.apk", i.getDataString());
        assertTrue(a.isFinishing());
        // 强制更新：左按钮退出
        SplashActivity b = start();
        click(dialog(), R.id.btn_dialog_left);
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void newerBundleIsDownloadedUnzippedAndOpened() throws Exception {
        // Only the bundle check runs, so the replies are the version 2 answer followed by the zip.
        settings.setCHECK_UPDATE("0");
        server.enqueue(new MockResponse().setBody(hybridVersion()));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip("v2 page"))));
        SplashActivity a = start();
        Intent i = started(a);
        assertEquals("v2 page", read(i.getStringExtra("HYBRID_PATH")));
        // The new version is saved only after the bundle has been unpacked and opened.
        assertEquals("2", new SharedPreferencesHelper(a, "").getStringValue(SplashActivity.hybridVersionKey));
        // The progress bar ends at 100 once the bundle is ready.
        assertEquals(100, a.<ProgressBar>findViewById(R.id.pb_init).getProgress());
    }

    @Test
    public void contentLengthMismatchClosesWithErrorToast() throws Exception {
        settings.setCHECK_UPDATE("0");
        server.enqueue(new MockResponse().setBody(hybridVersion()));
        // Chunked body with a Content-Length of 1 that disagrees with the bytes sent; the download
        // must treat this as a failure.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(zip("v2 page")), 64)
                .addHeader("Content-Length", "1"));
        SplashActivity a = start();
        waitUntil(() -> "应用加载出错,请联系管理员。即将关闭APP".equals(ShadowToast.getTextOfLatestToast()));
        // Advances 3 s of main-looper time so the delayed close runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failingVersionLookupShowsRetryDialog() throws Exception {
        // Two 500s: one for the first lookup and one for the retry.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        SplashActivity a = start();
        Dialog d = dialog();
        assertEquals("检测应用版本失败\n是否重试", text(d, R.id.tv_dialog_text));
        click(d, R.id.btn_dialog_right);
        // The retry fails again, and the left button on the second dialog closes the screen after
        // exactly two requests.
        click(dialog(), R.id.btn_dialog_left);
        assertEquals(2, server.getRequestCount());
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedBundleLookupOrNoNetworkOpensTheShippedOrLocalBundle() throws Exception {
        settings.setCHECK_UPDATE("0");
        // The bundle lookup fails with a 500, yet the shipped bundle still opens.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertTrue(read(started(start()).getStringExtra("HYBRID_PATH")).contains("getNoticeParams"));
        // 无网络：直接进入本地H5
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(read(started(start()).getStringExtra("HYBRID_PATH")).contains("getNoticeParams"));
        // With no network the second start sends nothing, so the server has still seen only the
        // first request.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedBundleDownloadOffersRetryAndKeepsTheSavedVersion() throws Exception {
        settings.setCHECK_UPDATE("0");
        server.enqueue(new MockResponse().setBody(hybridVersion()));
        // The zip download returns 404. A retry dialog must appear and the saved bundle version
        // must stay unset.
        server.enqueue(new MockResponse().setResponseCode(404));
        SplashActivity a = start();
        assertEquals("初始化资源失败\n是否重试", text(dialog(), R.id.tv_dialog_text));
        assertEquals("", new SharedPreferencesHelper(a, "").getStringValue(SplashActivity.hybridVersionKey));
    }

    @Test
    public void failedUnpackOfTheShippedBundleOffersRetry() throws Exception {
        settings.setCHECK_UPDATE("0");
        settings.setCHECK_HYBRID_UPDATE("0");
        // www的位置上已有同名文件：解压失败
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "www").createNewFile());
        start();
        assertEquals("资源文件不存在\n是否重试", text(dialog(), R.id.tv_dialog_text));
    }

    private String url(String path) {
        // Builds an absolute URL on this test's server for the settings and the version reply.
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    private String hybridVersion() {
        return "{\"code\":\"0\",\"data\":{\"version\":\"2\",\"downloadURL\":\"" + url("/www.zip") + "\"}}";
    }

    /**
     * Creates, starts and resumes a new splash screen with no intent extras.
     */
    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Polls up to 500 times, 20 ms apart, and runs main-looper work each round. It fails the test
     * if the condition never held.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent started(SplashActivity a) throws InterruptedException {
        // Peeks first so the wait does not consume the intent, then takes it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static Dialog dialog() throws InterruptedException {
        // Waits until the most recent dialog is showing, so a dialog that was already dismissed is
        // not returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Runs the work the click posts before the test continues.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds in memory a zip holding only www/index.html with the given text, the layout the
     * splash screen unpacks and opens.
     */
    private static byte[] zip(String page) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("www/index.html"));
            zip.write(page.getBytes(UTF_8));
        }
        return out.toByteArray();
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), UTF_8);
    }
}
