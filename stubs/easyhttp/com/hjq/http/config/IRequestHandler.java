/*
 * Stand-in for EasyHttp (com.hjq.http), which the registry doesn't serve: the app-supplied handler that
 * turns a response into the listener's type (or throws to fail it) and maps a failure to the exception
 * that the listener gets. Both run off the main thread.
 */
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    Object requestSuccess(LifecycleOwner lifecycleOwner, IRequestApi api, Response response, Type type) throws Exception;

    Exception requestFail(LifecycleOwner lifecycleOwner, IRequestApi api, Exception e);
}
