// Stand-in for OkGo's BaseRequest: written from this app's callers; requests run on one shared OkHttp 3 client.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final String TAG = "OkGo";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Last successful (2xx) body per cache key, kept in memory for FIRST_CACHE_THEN_REQUEST. */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final Map<String, String> stringParams = new LinkedHashMap<>();
    protected Object tag;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.DEFAULT;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Adds every entry as a string parameter; a null map adds nothing. */
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                params(entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    /** Adds a string parameter; a null value is sent as an empty string. */
    public R params(String key, String value) {
        stringParams.put(key, value == null ? "" : value);
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    /** Builds the OkHttp request from the url, the parameters and the tag. */
    protected abstract Request buildRequest();

    /**
     * Sends the request asynchronously. convertSuccess runs on a background thread; the other
     * callbacks are posted to the main thread.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onBefore(this);
        } else {
            main.post(() -> callback.onBefore(this));
        }

        final Request request = buildRequest();
        final Call call = CLIENT.newCall(request);
        final boolean useCache = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST;
        final String key = cacheKey != null ? cacheKey : url;
        final Callback delivery = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(main, callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(main, callback, call, response,
                            new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(main, callback, call, null, e);
                    return;
                }
                if (useCache) {
                    CACHE.put(key, body);
                }
                final Response converted = response.newBuilder()
                        .body(ResponseBody.create(response.body().contentType(), body))
                        .build();
                final T t;
                try {
                    t = callback.convertSuccess(converted);
                } catch (Exception e) {
                    deliverError(main, callback, call, converted, e);
                    return;
                }
                main.post(() -> {
                    callback.onSuccess(t, call, converted);
                    callback.onAfter(t, null);
                });
            }
        };

        // This stub keeps the cache only in memory, so it is empty again after the process
        // restarts, while OkGo stores cached responses in its own database and keeps them across
        // restarts.
        final String cached = useCache ? CACHE.get(key) : null;
        if (cached == null) {
            call.enqueue(delivery);
            return;
        }
        // The cached answer is converted and posted first; only then is the network call started,
        // so onCacheSuccess always comes before onSuccess / onError.
        CLIENT.dispatcher().executorService().execute(() -> {
            try {
                Response cachedResponse = new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(200)
                        .message("OK")
                        .body(ResponseBody.create(null, cached))
                        .build();
                final T t = callback.convertSuccess(cachedResponse);
                main.post(() -> callback.onCacheSuccess(t, call));
            } catch (Exception e) {
                Log.w(TAG, "cached body for " + key + " could not be converted", e);
            }
            call.enqueue(delivery);
        });
    }

    private static <T> void deliverError(Handler main, final AbsCallback<T> callback, final Call call,
                                         final Response response, final Exception e) {
        main.post(() -> {
            callback.onError(call, response, e);
            callback.onAfter(null, e);
        });
    }
}
