/*
 * Stand-in for EasyHttp (com.hjq.http), which the registry doesn't serve: the interface that every
 * request's Api object implements. The request POSTs the object's fields to the server plus getApi().
 */
package com.hjq.http.config;

public interface IRequestApi {

    /** The path of the request, relative to the server's address. */
    String getApi();
}
