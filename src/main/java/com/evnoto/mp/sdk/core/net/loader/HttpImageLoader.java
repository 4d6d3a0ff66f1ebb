/*
 * The default image loader. It fetches an image with the SDK's shared OkHttpClient, decodes it on
 * the OkHttp thread, and posts either the bitmap or the error image to the main thread.
 */
package com.evnoto.mp.sdk.core.net.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evnoto.mp.sdk.core.net.http.HttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用SDK的OkHttpClient下载图片，解码后在主线程显示；失败时显示errorId
 */
public class HttpImageLoader implements ILoader {

    @Override
    public void loadNet(ImageView target, String url, Options options) {
        // This runs on the caller's thread and touches the view, so loadNet must be called on the
        // main thread.
        target.setImageResource(options.placeHolderId);
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a malformed or non-http(s) URL, in which case the error
        // image is shown without any request.
        if (httpUrl == null) {
            target.setImageResource(options.errorId);
            return;
        }
        HttpClient.getOkHttpClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                show(target, null, options);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        // decodeStream returns null for data it cannot decode, which leads to the
                        // error image, the same as a failed status.
                        bitmap = BitmapFactory.decodeStream(r.body().byteStream());
                    }
                }
                show(target, bitmap, options);
            }
        });
    }

    /**
     * The success path and every failure path end here; a null bitmap means errorId is shown.
     */
    private void show(ImageView target, Bitmap bitmap, Options options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bitmap != null) {
                target.setImageBitmap(bitmap);
            } else {
                target.setImageResource(options.errorId);
            }
        });
    }
}
