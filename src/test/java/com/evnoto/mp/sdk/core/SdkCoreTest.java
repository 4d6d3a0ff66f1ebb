/*
 * Robolectric tests of SDK core utilities. They cover the licence check, gzip and zip text round
 * trips, event bus registration, the intents of the image-source dialog, routing to the image
 * picker, and zip extraction, including broken and escaping archives. The licence and routing
 * tests re-initialise the SDK through SDKInit before using it. The other tests build their own
 * inputs and need no initialisation.
 */
package com.evnoto.mp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mp.sdk.core.client.options.SDKOptions;
import com.evnoto.mp.sdk.core.constant.RouterConst;
import com.evnoto.mp.sdk.core.encrpty.SDKEncrypt;
import com.evnoto.mp.sdk.core.net.error.ApiException;
import com.evnoto.mp.sdk.core.net.error.MPError;
import com.evnoto.mp.sdk.core.utils.ZipUtil;
import com.evnoto.mp.sdk.core.utils.event.EventBusUtil;
import com.evnoto.mp.sdk.core.utils.gzip.GzipUtil;
import com.evnoto.mp.sdk.core.utils.imageselector.CustomImageWayDialog;
import com.evnoto.mp.sdk.core.utils.imageselector.ImageSelectorUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    @Test
    public void licenceCheckRefusesEmptyAndMalformedLicences() {
        // Tries null, the empty string and a non-empty string that must still be refused. For
        // each, jiemi must throw ApiException carrying the invalid-licence code; fail() is reached
        // only if it returns normally.
        for (String licence : new String[]{null, "", "bm90LWEtbGljZW5jZQ=="}) {
            // The SDK is initialised anew on each pass, so each check runs against the licence of
            // that pass.
            SDKInit.initSDK(RuntimeEnvironment.getApplication(), new SDKOptions.Builder().setClientLicenseCode(licence).build());
            try {
                new SDKEncrypt().jiemi();
                fail("licence accepted: " + licence);
            } catch (ApiException e) {
                assertEquals(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode(), e.getCode());
            }
        }
    }

    @Test
    public void gzipAndZipGiveBackTheText() {
        // Mixes Chinese, ASCII and JSON characters, so both round trips must also preserve
        // non-ASCII text.
        String text = "济南交警 hybrid {\"a\":1}";
        assertEquals(text, GzipUtil.gunzip(GzipUtil.gzip(text)));
        assertEquals(text, GzipUtil.unzip(GzipUtil.zip(text)));
    }

    public static class Subscriber {
        final List<String> heard = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            heard.add(event);
        }
    }

    @Test
    public void eventBusSubscriberHearsUntilUnregistered() {
        Subscriber subscriber = new Subscriber();
        EventBusUtil.register(subscriber);
        EventBus.getDefault().post("one");
        EventBusUtil.unregister(subscriber);
        EventBus.getDefault().post("two");
        // Posting with the default EventBus thread mode delivers before post returns, so the list
        // can be checked at once. Only the event posted while registered may be present.
        assertEquals(List.of("one"), subscriber.heard);
    }

    @Test
    public void imageWayDialogStartsAlbumAndCameraIntents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomImageWayDialog dialog = new CustomImageWayDialog(activity);
        dialog.album();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // camera intent.
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());

        dialog.camera();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent must carry a content URI from the package's FileProvider authority.
        // The dialog's recorded image path must end with that URI's file name, and the photo's
        // folder must already exist.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.gov.jinan.jnjtj.jst.FileProvider", output.getAuthority());
        assertTrue(dialog.getCameraImage().endsWith(output.getLastPathSegment()));
        assertTrue(new File(dialog.getCameraImage()).getParentFile().isDirectory());

        // without FILE_PROVIDER in the meta-data the package's own provider is used
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("FILE_PROVIDER");
        // The same dialog instance is reused, so the authority must be worked out again on this
        // call after the meta-data change.
        dialog.camera();
        output = shadowOf(activity).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.gov.jinan.jnjtj.jst.FileProvider", output.getAuthority());
    }

    @Test
    public void openPhotoReachesARouterAfterInit() {
        SDKInit.initSDK(RuntimeEnvironment.getApplication(), null);
        // In debug mode ARouter shows a toast naming the path when no route matches, and the
        // assertion below reads that toast.
        ARouter.openDebug();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelectorUtils.openPhoto(activity, 7, ImageSelectorUtils.PICKER_IMAGE);
        // Runs the work posted to the main looper, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the picker screen is another module's: ARouter looked the path up and found no route here
        assertTrue(ShadowToast.getTextOfLatestToast().contains(RouterConst.AROUTER_IMAGESELECTOR_ACTIVITY));
    }

    @Test
    public void zipUtilUnpacksFoldersAndReportsABrokenZip() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "www.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry followed by a file inside it. Closing the stream writes the
            // central directory, so the file is complete before decompress reads it.
            out.putNextEntry(new ZipEntry("www/"));
            out.putNextEntry(new ZipEntry("www/js/app.js"));
            out.write("var a = 1;".getBytes());
        }
        // The output folder does not exist yet; decompress must create it from the entries.
        assertTrue(ZipUtil.decompress(zip.getPath(), dir + "/out"));
        assertEquals("var a = 1;", new String(Files.readAllBytes(new File(dir, "out/www/js/app.js").toPath())));

        // The archive is overwritten with plain text, and decompress must return false rather than
        // throw.
        Files.write(zip.toPath(), "not a zip".getBytes());
        assertFalse(ZipUtil.decompress(zip.getPath(), dir + "/broken"));

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An entry that climbs out of the destination. decompress must refuse it, return false
            // and write nothing beside the archive.
            out.putNextEntry(new ZipEntry("../outside.txt"));
        }
        assertFalse(ZipUtil.decompress(zip.getPath(), dir + "/out"));
        assertFalse(new File(dir, "outside.txt").exists());
    }
}
