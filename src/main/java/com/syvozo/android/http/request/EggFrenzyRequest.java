/*
 * Holds the egg/ request descriptors as static nested classes; each setter stores a string and
 * returns the same object for chaining. MyRecordApi and TotalListApi take the same two paging
 * keys, RuleseggApi sends none, and SmaaheggApi sends only type.
 */
package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;

/** The server's egg/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class EggFrenzyRequest {

    /**
     * An unset page or list_rows is left out rather than sent as zero, since both are String
     * fields.
     */
    public static final class MyRecordApi implements IRequestApi {
        private String list_rows, page;
        @Override public String getApi() { return "egg/myrecord"; }
        public MyRecordApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public MyRecordApi setPage(String page) { this.page = page; return this; }
    }

    public static final class RuleseggApi implements IRequestApi {
        @Override public String getApi() { return "egg/rulesegg"; }
    }

    /**
     * type is text; the caller picks its value, and nothing here restricts it.
     */
    public static final class SmaaheggApi implements IRequestApi {
        private String type;
        @Override public String getApi() { return "egg/smaahegg"; }
        public SmaaheggApi setType(String type) { this.type = type; return this; }
    }

    public static final class TotalListApi implements IRequestApi {
        private String list_rows, page;
        @Override public String getApi() { return "egg/totallist"; }
        public TotalListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public TotalListApi setPage(String page) { this.page = page; return this; }
    }
}
