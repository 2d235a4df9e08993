/*
 * Stand-in for EasyHttp (com.hjq.http), which the registry doesn't serve: the entry point of a request.
 */
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.PostRequest;

public final class EasyHttp {

    /** A POST request whose callbacks stop once the owner is destroyed. */
    public static PostRequest post(LifecycleOwner lifecycleOwner) {
        return new PostRequest(lifecycleOwner);
    }
}
