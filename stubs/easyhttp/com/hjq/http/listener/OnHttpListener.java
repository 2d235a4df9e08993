/*
 * Stand-in for EasyHttp (com.hjq.http), which the registry doesn't serve: the callbacks of a request,
 * all called on the main thread. T is the type that the JSON answer is turned into.
 */
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    default void onHttpStart(Call call) {}

    void onHttpSuccess(T result);

    void onHttpFail(Throwable throwable);

    default void onHttpEnd(Call call) {}
}
