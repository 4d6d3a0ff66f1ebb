/*
 * A GET request that streams a successful response body to a file instead of parsing it, and
 * reports progress through the request callback.
 */
package com.evnoto.mp.sdk.core.net.http.request;

import com.evnoto.mp.sdk.core.callback.HttpCallback;
import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mp.sdk.core.net.http.mode.DownProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 文件下载：保存到 根目录/目录名/文件名，根目录为空（或相对路径）时放在应用的files目录下
 */
public class DownloadRequest extends BaseHttpRequest<DownloadRequest> {
    private String rootName = "";
    private String dirName = "";
    private String fileName;

    public DownloadRequest(String suffixUrl) {
        super("GET", suffixUrl);
    }

    public DownloadRequest setRootName(String rootName) {
        this.rootName = rootName;
        return this;
    }

    public DownloadRequest setDirName(String dirName) {
        this.dirName = dirName;
        return this;
    }

    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> void onSuccess(ResponseBody body, HttpCallback<T> callback) throws IOException {
        // The callback must be typed with DownProgress. The cast is unchecked, so a mismatched
        // type fails only when the subclass's onSuccess receives a DownProgress.
        HttpCallback<DownProgress> progressCallback = (HttpCallback<DownProgress>) callback;
        File root = new File(rootName);
        // An absolute rootName is used as is; a relative or empty one resolves under the app files
        // directory. For example, rootName "a" and dirName "b" give filesDir/a/b/fileName.
        if (!root.isAbsolute()) {
            root = new File(SDKInit.getContext().getFilesDir(), rootName);
        }
        File file = new File(new File(root, dirName), fileName);
        file.getParentFile().mkdirs();
        // This is -1 when the server sends no length, and it passes through to DownProgress
        // unchanged.
        long total = body.contentLength();
        long done = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // One success event is posted per chunk of up to 8192 bytes, with done false. The
                // event after the loop repeats the final count with done true.
                progressCallback.postSuccess(new DownProgress(done, total, false, file.getAbsolutePath()));
            }
        }
        progressCallback.postSuccess(new DownProgress(done, total, true, file.getAbsolutePath()));
    }
}
