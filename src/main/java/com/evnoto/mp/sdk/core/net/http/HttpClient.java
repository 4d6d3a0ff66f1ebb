/*
 * Static entry point for SDK requests, plus a small disk cache of response strings. POST, DOWNLOAD
 * and UPLOAD create request builders. Their calls all run on one OkHttpClient with a 30 s connect
 * timeout and 60 s read and write timeouts, and cancelTag searches that client by tag. saveCache
 * and readCache store strings in files named by the MD5 of the key under the app cache directory;
 * ApiCacheBuilder sets the folder and the size cap.
 */
package com.evnoto.mp.sdk.core.net.http;

import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mp.sdk.core.constant.SDKConst;
import com.evnoto.mp.sdk.core.net.http.callback.ProgressCallback;
import com.evnoto.mp.sdk.core.net.http.request.BaseHttpRequest;
import com.evnoto.mp.sdk.core.net.http.request.DownloadRequest;
import com.evnoto.mp.sdk.core.net.http.request.PostRequest;
import com.evnoto.mp.sdk.core.net.http.request.UploadRequest;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * SDK网络请求入口，所有请求共用一个OkHttpClient
 */
public class HttpClient {
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    //接口缓存目录（缓存目录下的子目录）及大小上限
    private static String diskDir = SDKConst.DEFAULT_DB_NAME;
    /**
     * 50 MB is 1024 * 1024 * 50 = 52,428,800 bytes, compared against the summed size of the cache
     * folder after each save.
     */
    private static long diskMaxSize = 1024 * 1024 * 50;

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static <R extends BaseHttpRequest> R BASE(R request) {
        return request;
    }

    public static PostRequest POST(String suffixUrl) {
        return new PostRequest(suffixUrl);
    }

    public static DownloadRequest DOWNLOAD(String suffixUrl) {
        return new DownloadRequest(suffixUrl);
    }

    public static UploadRequest UPLOAD(String suffixUrl, ProgressCallback callback) {
        return new UploadRequest(suffixUrl, callback);
    }

    /**
     * 取消该tag的所有请求（排队中和进行中）
     */
    public static void cancelTag(Object tag) {
        // Both queued and running calls are checked. The tag must be non-null because equals is
        // called on it, and calls without a tag never match.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static ApiCacheBuilder getApiCacheBuilder() {
        return new ApiCacheBuilder();
    }

    private static File cacheFile(String key) {
        // Hashing lets any key yield a valid 32-hex-character file name. The same key always maps
        // to the same file, so a new save overwrites the old value.
        return new File(new File(SDKInit.getContext().getCacheDir(), diskDir), ByteString.encodeUtf8(key).md5().hex());
    }

    /**
     * 按key保存接口返回，超出上限时删除最旧的缓存
     */
    public static void saveCache(String key, String value) throws IOException {
        File file = cacheFile(key);
        File dir = file.getParentFile();
        dir.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeUtf8(value);
        }
        File[] files = dir.listFiles();
        // Sorted oldest first by modification time, so the eviction below removes the least
        // recently written files first.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // With a 50 MB cap, files of 30 MB, 25 MB and a new 10 MB total 65 MB; deleting the 30 MB
        // file leaves 35 MB and stops the loop. The loop also stops at the file just written, so
        // the newest entry is kept.
        for (File f : files) {
            if (total <= diskMaxSize || f.equals(file)) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    /**
     * 读取key的缓存，没有时返回null
     */
    public static String readCache(String key) {
        // A missing file makes opening throw, which returns null, the same as any read error.
        try (BufferedSource source = Okio.buffer(Okio.source(cacheFile(key)))) {
            return source.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }

    public static class ApiCacheBuilder {
        private String diskDir = SDKConst.DEFAULT_DB_NAME;
        /**
         * The size starts from the current cap, but diskDir starts from the default. So a build()
         * with only a size set also resets the folder to the default.
         */
        private long diskMaxSize = HttpClient.diskMaxSize;

        public ApiCacheBuilder diskDir(String diskDir) {
            this.diskDir = diskDir;
            return this;
        }

        public ApiCacheBuilder diskMaxSize(long diskMaxSize) {
            this.diskMaxSize = diskMaxSize;
            return this;
        }

        /**
         * Sets the static values used by every later cache call; entries saved under an earlier
         * folder are no longer read.
         */
        public void build() {
            HttpClient.diskDir = diskDir;
            HttpClient.diskMaxSize = diskMaxSize;
        }
    }
}
