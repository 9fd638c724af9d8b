// Stand-in for com.zhy.http.okhttp.request.RequestCall (okhttputils library): only the members this app calls.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A built request, run asynchronously by {@link #execute} on OkHttpUtils' client. The result
 * (or error) is delivered to the callback on the Android main thread.
 */
public class RequestCall {
    /** The request id handed to every callback method; this app never sets one. */
    private static final int ID = 0;

    private final Request request;
    private final RuntimeException buildError;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param request    the request to run, or null when building it failed
     * @param buildError why building failed; delivered to onError by execute
     */
    public RequestCall(Request request, RuntimeException buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    public <T> void execute(final Callback<T> callback) {
        if (callback == null) { // as the library does: run the request and ignore its answer
            execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                }
            });
            return;
        }
        if (request == null) {
            sendError(callback, null, buildError);
            return;
        }
        Request toRun = request;
        if (request.body() instanceof MultipartBody) {
            toRun = request.newBuilder()
                    .method(request.method(), new ProgressRequestBody(request.body(), callback))
                    .build();
        }
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(toRun);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(callback, call, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("request failed, response code is " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, ID);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendError(final Callback<?> callback, final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }

    /**
     * Counts the bytes of an upload as OkHttp writes them and reports each new whole percent to
     * the callback's inProgress on the main thread.
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback<?> callback;

        ProgressRequestBody(RequestBody delegate, Callback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        int percent = (int) (written * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final float progress = written * 1.0f / total;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.inProgress(progress, total, ID);
                                }
                            });
                        }
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
