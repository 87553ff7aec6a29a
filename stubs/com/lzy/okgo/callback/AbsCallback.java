// Stand-in for OkGo's AbsCallback: written from this app's callers.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * convertSuccess runs off the main thread; every other method is called on the main thread.
 * Order: onBefore, then (with a cache) onCacheSuccess, then onSuccess or onError, then onAfter.
 */
public abstract class AbsCallback<T> {

    /** Turns the response body into the result; runs on a background thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    /** Called with the converted network answer. */
    public abstract void onSuccess(T t, Call call, Response response);

    /** Called with the converted cached answer, before the network one. */
    public void onCacheSuccess(T t, Call call) {
    }

    /** Called before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /**
     * Called when the request fails: response is null on a network failure, and the response
     * itself when the server answered with a non-2xx code.
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Always called last: with the result on success, or with the exception on failure. */
    public void onAfter(T t, Exception e) {
    }
}
