/*
 * Callback contract for HttpUtil.post, typed by the class the response is parsed into.
 */
package com.base.gaom.baselib.httputil;

/**
 * Outcome of an HTTP request made through HttpUtil.post: onStart before sending, onSuccess with
 * the parsed response or onError with the HTTP status, then onAfter.
 */
public interface INetCallBack<T> {

    void onStart();

    void onSuccess(T t);

    void onError(int code, Exception e);

    void onAfter(Object o);
}
