/*
 * Wraps one shared OkHttpClient for two asynchronous operations: posting a JSON string, and
 * downloading a URL fully into memory. Network reads run on OkHttp threads. Every listener or
 * callback call is posted through one main-looper Handler, so callers may touch the UI directly. A
 * JSON post ends with onSuccess or onError, and each is followed by onComplete in the same posted
 * task. A download posts all progress events first, then hands the callback a response rebuilt
 * around the buffered bytes.
 */
package app.common.core.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Tasks posted to this main-looper handler from the same thread run in the order they were
     * posted, and download relies on that order.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResponseListener {
        void onSuccess(String body);

        void onError(String msg);

        void onComplete();
    }

    public interface DownloadProgressListener {
        void onProgress(long current, long contentLength, boolean done);
    }

    /**
     * POST JSON，回调都在主线程
     */
    public void postJson(String url, String json, ResponseListener listener) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(listener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read and closed on the OkHttp thread; only the resulting string
                // crosses to the main thread.
                try (ResponseBody body = response.body()) {
                    String text = body.string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> {
                            listener.onSuccess(text);
                            listener.onComplete();
                        });
                    } else {
                        // The listener gets only the status code and reason, e.g. "404 Not Found";
                        // the body read above is dropped.
                        postError(listener, response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    postError(listener, e.getMessage());
                }
            }
        });
    }

    private static void postError(ResponseListener listener, String msg) {
        mainHandler.post(() -> {
            listener.onError(msg);
            listener.onComplete();
        });
    }

    /**
     * 下载：在OkHttp线程读完内容（进度发到主线程），再在主线程用缓存的内容回调callback
     */
    public static void download(String url, Map<String, String> headers, DownloadProgressListener progressListener, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            builder.headers(Headers.of(headers));
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                byte[] bytes;
                try (InputStream in = body.byteStream()) {
                    long contentLength = body.contentLength();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[2048];
                    long current = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        current += len;
                        long now = current;
                        // Each chunk gets its own copy of the count for the lambda. A 5000-byte
                        // body read in full 2048-byte chunks reports 2048, 4096, then 5000.
                        mainHandler.post(() -> progressListener.onProgress(now, contentLength, false));
                    }
                    long total = current;
                    // This is posted before the callback below, so the done event reaches the main
                    // thread first.
                    mainHandler.post(() -> progressListener.onProgress(total, contentLength, true));
                    bytes = out.toByteArray();
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onFailure(call, e));
                    return;
                }
                // The stream is closed by now, so status and headers are kept but the body is
                // replaced by the buffered bytes, which can be read on the main thread.
                Response buffered = response.newBuilder().body(ResponseBody.create(bytes, body.contentType())).build();
                mainHandler.post(() -> {
                    try {
                        // An IOException thrown by the caller's onResponse is passed to its own
                        // onFailure.
                        callback.onResponse(call, buffered);
                    } catch (IOException e) {
                        callback.onFailure(call, e);
                    }
                });
            }
        });
    }
}
