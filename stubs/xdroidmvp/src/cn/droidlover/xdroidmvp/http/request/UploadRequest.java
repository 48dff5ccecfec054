// Stand-in for ViseHttp's UploadRequest as copied into XDroidMvp (library not served): POST as
// multipart/form-data, each file a part under its key with its file name; the UCallback hears the
// bytes written (on the main thread) and transport failures.
package cn.droidlover.xdroidmvp.http.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.droidlover.xdroidmvp.http.callback.UCallback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadRequest extends BaseHttpRequest<UploadRequest> {
    private final UCallback uCallback;
    private final Map<String, File> files = new LinkedHashMap<>();

    public UploadRequest(String suffixUrl, UCallback uCallback) {
        super(suffixUrl);
        this.uCallback = uCallback;
    }

    public UploadRequest addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    @Override
    protected Request.Builder build(HttpUrl url) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
        }
        return new Request.Builder().url(url).post(new ProgressBody(multipart.build()));
    }

    @Override
    protected void onTransportFail(int code, String msg) {
        if (uCallback != null) {
            uCallback.onFail(code, msg);
        }
    }

    /** Counts the bytes of the wrapped body as they are written. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;

        ProgressBody(RequestBody body) {
            this.body = body;
        }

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
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long current = written;
                    if (uCallback != null) {
                        new Handler(Looper.getMainLooper()).post(() -> uCallback.onProgress(current, total,
                                total > 0 ? current * 100f / total : 0f));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
