/*
 * Two request objects for the user/ endpoints, one carrying a single id and the other an id plus a
 * type. Each setter stores its argument and returns the same object, so the fields can be set in
 * one chained expression before the object is handed to the HTTP layer.
 */
package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;

/** The server's user/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class UserOperationRequest {

    public static final class UserFollowApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "user/follow"; }
        public UserFollowApi setId(String id) { this.id = id; return this; }
    }

    public static final class UserFollowStatusApi implements IRequestApi {
        private String id, type;
        @Override public String getApi() { return "user/followstatus"; }
        public UserFollowStatusApi setId(String id) { this.id = id; return this; }
        public UserFollowStatusApi setType(String type) { this.type = type; return this; }
    }
}
