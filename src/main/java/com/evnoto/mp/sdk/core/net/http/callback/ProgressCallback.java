/*
 * HTTP callback with an upload-progress hook. postProgress forwards bytes written and total length
 * to onProgress through the inherited runOnMain.
 */
package com.evnoto.mp.sdk.core.net.http.callback;

import com.evnoto.mp.sdk.core.callback.HttpCallback;

/**
 * 带上传进度的回调
 */
public abstract class ProgressCallback<T> extends HttpCallback<T> {

    public abstract void onProgress(long bytesWritten, long contentLength);

    public void postProgress(long bytesWritten, long contentLength) {
        runOnMain(() -> onProgress(bytesWritten, contentLength));
    }
}
