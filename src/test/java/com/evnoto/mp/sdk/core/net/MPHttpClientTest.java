/*
 * Robolectric tests of the SDK HTTP client against a local MockWebServer. They cover the form POST
 * with a token, the RESTful verbs, the local cache, file download, multipart upload with progress,
 * and cancellation. Before each test the server starts on a free loopback port and the SDK is
 * re-initialised with it as both web and file server. Callbacks append successes and errors alike
 * to results. await polls that list while running queued main-looper work.
 */
package com.evnoto.mp.sdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evnoto.mp.sdk.core.callback.HttpCallback;
import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mp.sdk.core.client.options.SDKOptions;
import com.evnoto.mp.sdk.core.constant.SDKConst;
import com.evnoto.mp.sdk.core.net.error.ApiException;
import com.evnoto.mp.sdk.core.net.error.MPError;
import com.evnoto.mp.sdk.core.net.http.callback.ProgressCallback;
import com.evnoto.mp.sdk.core.net.http.mode.DownProgress;
import com.evnoto.mp.sdk.core.net.model.ApiResponse;
import com.evnoto.mp.sdk.core.net.model.Request;
import com.evnoto.mp.sdk.core.utils.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class MPHttpClientTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Successes and ApiExceptions are both stored here in arrival order, and tests read them by
     * position.
     */
    private final List<Object> results = new ArrayList<>();
    private final MPHttpClient client = MPHttpClient.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts the onStart calls made on callbacks from text().
     */
    private int started;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The file server URL ends in /fs/, so upload requests can be told apart by their path.
        SDKInit.initSDK(app, new SDKOptions.Builder().setWebUrl(server.url("/").toString())
                .setFileServerUrl(server.url("/fs/").toString()).setAccountId4FileServer("acc").setSecretKey4FileServer("key").build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), and runs pending main-looper tasks each
     * round because callbacks may be posted there. It returns the count-th result, so await(3)
     * waits for three results and returns the third.
     */
    private Object await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no result", results.size() >= count);
        return results.get(count - 1);
    }

    /**
     * Callback for plain-text replies that counts starts and records successes and errors.
     */
    private HttpCallback<String> text() {
        return new HttpCallback<String>() {
            @Override
            public void onStart() {
                started++;
            }

            @Override
            public void onSuccess(String s) {
                results.add(s);
            }

            @Override
            public void onError(ApiException e) {
                results.add(e);
            }
        };
    }

    /**
     * Waits at most 5 s for the next request the server received and returns null on timeout.
     */
    private RecordedRequest taken() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void postSendsJsonFormAndTokenAndParsesBody() throws Exception {
        // Stores a token where the client reads it; the token must come back as the access_token
        // query parameter.
        new SharedPreferencesHelper(app, SDKConst.HEAD_SPNAME).putStringValue(SDKConst.TOKEN, "tok");
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"msg\":\"ok\",\"data\":\"hi\"}"));
        Request request = new Request("B1", Collections.singletonMap("k", "v"));
        client.post(request, new HttpCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(ApiResponse<String> r) {
                results.add(r);
            }

            @Override
            public void onError(ApiException e) {
                results.add(e);
            }
        });
        assertEquals("hi", ((ApiResponse<String>) await(1)).getData());
        RecordedRequest r = taken();
        // The request must go to services/params with the origin header. It must send the business
        // ID and the data map as URL-encoded JSON in a form field named json.
        assertEquals("/services/params?access_token=tok", r.getPath());
        assertEquals(SDKConst.ORIGIN, r.getHeader("origin"));
        String body = r.getBody().readUtf8();
        assertTrue(body.startsWith("json="));
        assertEquals("{\"businessID\":\"B1\",\"data\":{\"k\":\"v\"}}", URLDecoder.decode(body.substring(5), "UTF-8"));
    }

    @Test
    public void restfulGetPatchDeleteReachServer() throws Exception {
        // Three canned replies, one for each verb below.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("ok"));
        }
        client.restfulGet("items", Collections.singletonMap("a", "1"), text(), false);
        // onStart has already run by the time restfulGet returns.
        assertEquals(1, started);
        RecordedRequest r = taken();
        assertEquals("GET /items?a=1", r.getMethod() + " " + r.getPath());
        client.restfulPatch("items/1", "{\"n\":2}", text(), false);
        r = taken();
        // The PATCH body goes out unchanged with a JSON content type, and the map of the GET and
        // DELETE calls becomes the query string.
        assertEquals("PATCH /items/1 {\"n\":2}", r.getMethod() + " " + r.getPath() + " " + r.getBody().readUtf8());
        assertTrue(r.getHeader("Content-Type").startsWith("application/json"));
        client.restfulDelete("items/1", Collections.singletonMap("id", "7"), text(), false);
        r = taken();
        assertEquals("DELETE /items/1?id=7", r.getMethod() + " " + r.getPath());
        // All three calls must succeed; the value checked is the third result recorded.
        assertEquals("ok", await(3));
    }

    @Test
    public void localCacheServesSavedCopyAndHttpErrorReachesOnError() throws Exception {
        // Queue order: one good reply, then two 500s.
        server.enqueue(new MockResponse().setBody("saved"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        Request request = new Request("B2", "x");
        // Caching is on under key1. The first post succeeds and its body becomes the saved copy.
        client.post(request, text(), true, "key1");
        assertEquals("saved", await(1));
        // This post under key1 receives a 500 but must still deliver the saved body.
        client.post(request, text(), true, "key1");
        assertEquals("saved", await(2));
        // key2 has no saved copy, so the 500 reaches onError with the HTTP status as its code.
        client.post(request, text(), true, "key2");
        assertEquals(500, ((ApiException) await(3)).getCode());
    }

    @Test
    public void downloadFileUrlWritesFileAndReportsDone() throws Exception {
        server.enqueue(new MockResponse().setBody("zipdata"));
        // Progress arrives through onSuccess; only the final update with done set is recorded. The
        // file must land in the app's files directory with the served bytes.
        client.downloadFileUrl(server.url("/").toString(), "pkg.zip", "pkg.zip", new HttpCallback<DownProgress>() {
            @Override
            public void onSuccess(DownProgress p) {
                if (p.isDone()) {
                    results.add(p);
                }
            }

            @Override
            public void onError(ApiException e) {
                results.add(e);
            }
        });
        DownProgress done = (DownProgress) await(1);
        File file = new File(app.getFilesDir(), "pkg.zip");
        assertEquals(file.getAbsolutePath(), done.getFilePath());
        assertEquals("zipdata", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals("/pkg.zip", taken().getPath());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadSendsMultipartAndMissingFileFails() throws Exception {
        File file = new File(app.getCacheDir(), "a.txt");
        Files.write(file.toPath(), "filebody".getBytes("UTF-8"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":\"id1\"}"));
        // Holds the last reported bytes written and total.
        long[] progress = new long[2];
        ProgressCallback<ApiResponse<String>> callback = new ProgressCallback<ApiResponse<String>>() {
            @Override
            public void onProgress(long written, long total) {
                progress[0] = written;
                progress[1] = total;
            }

            @Override
            public void onSuccess(ApiResponse<String> r) {
                results.add(r);
            }

            @Override
            public void onError(ApiException e) {
                results.add(e);
            }
        };
        // The multipart body must carry the account id from the options, the file ID, a heightV
        // field, and the file under its own name and contents.
        client.uploadFile("F1", file, "10", "20", callback);
        assertEquals("id1", ((ApiResponse<String>) await(1)).getData());
        // The last progress report must show a non-empty body written in full.
        assertTrue(progress[0] > 0 && progress[0] == progress[1]);
        RecordedRequest r = taken();
        // Uploads go to the file server URL.
        assertEquals("/fs/", r.getPath());
        String body = r.getBody().readUtf8();
        for (String part : new String[]{"name=\"accountId\"", "acc", "name=\"fileId\"", "F1", "name=\"heightV\"",
                "filename=\"a.txt\"", "filebody"}) {
            assertTrue(part, body.contains(part));
        }
        // Upload of a file that does not exist. results.get(1) is read without awaiting, so this
        // error must be delivered through onError before uploadFile returns.
        client.uploadFile(new File(app.getCacheDir(), "none"), "1", "1", callback);
        assertEquals(MPError.FILE_NOT_EXISTS_ERROR.getCode(), ((ApiException) results.get(1)).getCode());
    }

    @Test
    public void cancelHttpRequestStopsPendingCall() throws Exception {
        // NO_RESPONSE keeps the connection open without replying, so the call stays pending until
        // it is cancelled.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        String url = server.url("/").toString();
        client.get(url, "slow", new HashMap<>(), text());
        // Waits until the server holds the request, so the cancel hits a call already in flight.
        taken();
        client.cancelHttpRequest(url);
        // A cancelled call must end in onError with the network-error code.
        assertEquals(MPError.NETWORK_ERROR.getCode(), ((ApiException) await(1)).getCode());
    }
}
