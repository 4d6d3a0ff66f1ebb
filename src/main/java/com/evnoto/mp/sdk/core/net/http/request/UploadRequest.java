/*
 * Multipart upload: params become text parts and each added file becomes a binary part. The body
 * is wrapped so that every write reports the bytes sent to the ProgressCallback given at
 * construction. That callback is separate from the one passed to request, which still receives the
 * parsed response.
 */
package com.evnoto.mp.sdk.core.net.http.request;

import com.evnoto.mp.sdk.core.net.http.callback.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 文件上传：参数和文件以multipart提交，上传进度回调给ProgressCallback
 */
public class UploadRequest extends PostRequest<UploadRequest> {
    private final Map<String, File> files = new LinkedHashMap<>();
    /**
     * A raw type, used only for postProgress, which runs onProgress on the main thread.
     */
    private final ProgressCallback callback;

    public UploadRequest(String suffixUrl, ProgressCallback callback) {
        super(suffixUrl);
        this.callback = callback;
    }

    public UploadRequest addFile(String key, File file) {
        // A repeated key replaces the earlier file.
        files.put(key, file);
        return this;
    }

    @Override
    protected RequestBody body() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            builder.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(file.getValue(), MediaType.get("application/octet-stream")));
        }
        MultipartBody body = builder.build();
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The total comes from the multipart body, whose file parts use each file's length
                // at this moment.
                long total = contentLength();
                // A new counting sink is made on each writeTo call, so a retried upload counts
                // again from zero.
                BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // This is called once per buffered write, so progress arrives in chunks
                        // rather than per byte; written reaches total once the whole body has been
                        // sent.
                        callback.postProgress(written, total);
                    }
                });
                body.writeTo(progressSink);
                // Without this flush, the last buffered bytes would stay in progressSink and never
                // reach the network sink.
                progressSink.flush();
            }
        };
    }
}
