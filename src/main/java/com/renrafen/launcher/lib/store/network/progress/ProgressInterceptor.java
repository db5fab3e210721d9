/*
 * Wraps the response body of any request whose URL has a registered listener, so reading that body
 * reports the whole percent downloaded. Listeners live in a static map keyed by the exact URL
 * string, so addListener must run before the call, and removeListener is the only way an entry
 * leaves the map.
 */
package com.renrafen.launcher.lib.store.network.progress;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * OkHttp interceptor that reports the download percent of a response body to the
 * {@link ProgressListener} registered for the request's URL.
 */
public class ProgressInterceptor implements Interceptor {
    /**
     * A concurrent map, since listeners are added and removed on other threads than the network
     * calls read.
     */
    private static final Map<String, ProgressListener> LISTENER_MAP = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        LISTENER_MAP.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENER_MAP.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Looked up by the full URL string, query included, so it must match the URL the listener
        // was registered with exactly.
        ProgressListener listener = LISTENER_MAP.get(chain.request().url().toString());
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                // Built once and cached, so every read of the body goes through the same counter.
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read;
                    int percent = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        long total = contentLength();
                        read += count == -1 ? 0 : count;
                        // Example: 512 of 2048 bytes read gives 25; the end of the stream, or an
                        // unknown or zero length, gives 100.
                        int now = count == -1 || total <= 0 ? 100 : (int) (100 * read / total);
                        // Only a change of percent is reported, so many small reads within the
                        // same percent call the listener once.
                        if (now != percent) {
                            percent = now;
                            listener.onProgress(now);
                        }
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
