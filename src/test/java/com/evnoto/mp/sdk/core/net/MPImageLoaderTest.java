/*
 * Robolectric tests of the SDK image loader. They check how image and avatar URLs are built from
 * the file server address and an isImage flag. They also check that loading shows the placeholder
 * first, then the decoded bitmap, or the error drawable when the server answers 404. A local
 * MockWebServer serves the image bytes and the 404. await runs the main looper until the view's
 * drawable changes.
 */
package com.evnoto.mp.sdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mp.sdk.core.client.options.SDKOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class MPImageLoaderTest {
    /**
     * Base64 image data served as the successful reply; the test expects it to decode to a bitmap
     * 1 px wide.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    /**
     * Framework drawables are used, so the view's drawable can be matched by resource id.
     */
    private static final int PLACEHOLDER = android.R.drawable.ic_menu_gallery;
    private static final int ERROR = android.R.drawable.ic_delete;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 500 times, 20 ms apart, and runs main-looper work each round. It never asserts,
     * so callers check the outcome afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the resource id the view's current drawable was created from; a bitmap decoded from
     * the network matches neither id.
     */
    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void urlsForBothIsImageValuesAndEmpty() {
        SDKInit.initSDK(app, new SDKOptions.Builder().setFileServerUrl("http://fs/").build());
        // isImage 0 gives the bare file URL, 1 appends the size as a path segment, and an empty
        // flag gives an empty string.
        assertEquals("http://fs/f1", MPImageLoader.imgUrl("f1", "0", "200"));
        assertEquals("http://fs/f1/200", MPImageLoader.imgUrl("f1", "1", "200"));
        assertEquals("", MPImageLoader.imgUrl("f1", "", "200"));
        assertEquals("http://fs/u1", MPImageLoader.userIconUrl("u1", "0"));
        // Avatars use a fixed 100x100 segment, and a null flag also yields an empty string.
        assertEquals("http://fs/u1/100x100", MPImageLoader.userIconUrl("u1", "1"));
        assertEquals("", MPImageLoader.userIconUrl("u1", null));
    }

    @Test
    public void loadImageShowsBitmapAndErrorImageOn404() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody(new Buffer().write(Base64.getDecoder().decode(PNG))));
        server.enqueue(new MockResponse().setResponseCode(404));
        SDKInit.initSDK(app, new SDKOptions.Builder().setFileServerUrl(server.url("/").toString()).build());
        try {
            ImageView image = new ImageView(app);
            MPImageLoader.loadImage("img", image, "0", "", ERROR, PLACEHOLDER);
            // The placeholder is already set when loadImage returns, before any reply has arrived.
            assertEquals(PLACEHOLDER, resId(image));
            // Waits until anything replaces the placeholder, then expects the 1 px bitmap.
            await(() -> resId(image) != PLACEHOLDER);
            assertEquals(1, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

            ImageView missing = new ImageView(app);
            // This request receives the queued 404, so the error drawable must replace the
            // placeholder.
            MPImageLoader.loadHeadImage("nobody", missing, "0", ERROR, PLACEHOLDER);
            await(() -> resId(missing) == ERROR);
            assertEquals(ERROR, resId(missing));
        } finally {
            server.shutdown();
        }
    }
}
