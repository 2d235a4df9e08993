/*
 * Describes the propstore/ endpoints as mutable request objects whose setters each store one
 * String and return the same object for chaining, before the com.hjq.http library sends them.
 */
package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;

/** The server's propstore/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class PropstoreRequest {

    /**
     * days, give_id, id and type are independent; give_id can be left unset, and then that key is
     * absent, as with any other null field.
     */
    public static final class PropstoreBuyApi implements IRequestApi {
        private String days, give_id, id, type;
        @Override public String getApi() { return "propstore/buy"; }
        public PropstoreBuyApi setDays(String days) { this.days = days; return this; }
        public PropstoreBuyApi setGiveId(String give_id) { this.give_id = give_id; return this; }
        public PropstoreBuyApi setId(String id) { this.id = id; return this; }
        public PropstoreBuyApi setType(String type) { this.type = type; return this; }
    }

    /**
     * vip_only is a String like the paging keys, so a caller passes text, not a boolean.
     */
    public static final class PropstoreListApi implements IRequestApi {
        private String list_rows, page, type, vip_only;
        @Override public String getApi() { return "propstore/list"; }
        public PropstoreListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public PropstoreListApi setPage(String page) { this.page = page; return this; }
        public PropstoreListApi setType(String type) { this.type = type; return this; }
        public PropstoreListApi setVipOnly(String vip_only) { this.vip_only = vip_only; return this; }
    }

    public static final class PropstoreUserApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "propstore/user"; }
        public PropstoreUserApi setId(String id) { this.id = id; return this; }
    }
}
