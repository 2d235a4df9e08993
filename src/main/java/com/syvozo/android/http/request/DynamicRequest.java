/*
 * Collects the dynamic/ request descriptors as static nested classes. A caller creates one, chains
 * its setters, each of which stores a string and returns the same object, and passes the result on
 * as an IRequestApi. Nothing is checked locally: an empty string is still a value and is sent, a
 * later call replaces an earlier value, and keys never set are left out. The posted keys are the
 * field names, so they keep the snake_case form even where the setters are camelCase.
 */
package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;

/** The server's dynamic/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class DynamicRequest {

    /**
     * Three optional text keys, list_rows, page and type; a page number goes in as text, e.g.
     * setPage("2").
     */
    public static final class AboutMeApi implements IRequestApi {
        private String list_rows, page, type;
        @Override public String getApi() { return "dynamic/aboutme"; }
        public AboutMeApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public AboutMeApi setPage(String page) { this.page = page; return this; }
        public AboutMeApi setType(String type) { this.type = type; return this; }
    }

    /**
     * Sends id and type together; neither setter depends on the other, so a caller that forgets
     * one sends the request with that key missing.
     */
    public static final class DelConApi implements IRequestApi {
        private String id, type;
        @Override public String getApi() { return "dynamic/delcon"; }
        public DelConApi setId(String id) { this.id = id; return this; }
        public DelConApi setType(String type) { this.type = type; return this; }
    }

    /**
     * Location is three separate strings; a caller formats the coordinates itself, e.g.
     * setLatitude(String.valueOf(lat)), and any it skips is left out.
     */
    public static final class DynamicAddApi implements IRequestApi {
        private String content, images, latitude, longitude, address, openswitch;
        @Override public String getApi() { return "dynamic/add"; }
        public DynamicAddApi setContent(String content) { this.content = content; return this; }
        public DynamicAddApi setImages(String images) { this.images = images; return this; }
        public DynamicAddApi setLatitude(String latitude) { this.latitude = latitude; return this; }
        public DynamicAddApi setLongitude(String longitude) { this.longitude = longitude; return this; }
        public DynamicAddApi setAddress(String address) { this.address = address; return this; }
        /**
         * openswitch is taken as text like the rest; the setter does no mapping from a boolean.
         */
        public DynamicAddApi setOpenswitch(String openswitch) { this.openswitch = openswitch; return this; }
    }

    /**
     * Shares content and the three location fields with DynamicAddApi but adds id and type.
     */
    public static final class DynamicCommentApi implements IRequestApi {
        private String id, content, latitude, longitude, address, type;
        @Override public String getApi() { return "dynamic/comment"; }
        public DynamicCommentApi setId(String id) { this.id = id; return this; }
        public DynamicCommentApi setContent(String content) { this.content = content; return this; }
        public DynamicCommentApi setLatitude(String latitude) { this.latitude = latitude; return this; }
        public DynamicCommentApi setLongitude(String longitude) { this.longitude = longitude; return this; }
        public DynamicCommentApi setAddress(String address) { this.address = address; return this; }
        public DynamicCommentApi setType(String type) { this.type = type; return this; }
    }

    /**
     * Pages through entries for one id: set id plus page and list_rows, with type as a fourth
     * optional key.
     */
    public static final class DynamicCommentsApi implements IRequestApi {
        private String id, list_rows, page, type;
        @Override public String getApi() { return "dynamic/comments"; }
        public DynamicCommentsApi setId(String id) { this.id = id; return this; }
        public DynamicCommentsApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public DynamicCommentsApi setPage(String page) { this.page = page; return this; }
        public DynamicCommentsApi setType(String type) { this.type = type; return this; }
    }

    public static final class DynamicDetailApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "dynamic/detail"; }
        public DynamicDetailApi setId(String id) { this.id = id; return this; }
    }

    /**
     * Only id and type; DynamicLikesApi below takes id with paging instead of type.
     */
    public static final class DynamicLikeApi implements IRequestApi {
        private String id, type;
        @Override public String getApi() { return "dynamic/like"; }
        public DynamicLikeApi setId(String id) { this.id = id; return this; }
        public DynamicLikeApi setType(String type) { this.type = type; return this; }
    }

    public static final class DynamicLikesApi implements IRequestApi {
        private String id, list_rows, page;
        @Override public String getApi() { return "dynamic/likes"; }
        public DynamicLikesApi setId(String id) { this.id = id; return this; }
        public DynamicLikesApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public DynamicLikesApi setPage(String page) { this.page = page; return this; }
    }

    /**
     * Same key set as AboutMeApi, sent to a different path.
     */
    public static final class DynamicListApi implements IRequestApi {
        private String list_rows, page, type;
        @Override public String getApi() { return "dynamic/list"; }
        public DynamicListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public DynamicListApi setPage(String page) { this.page = page; return this; }
        public DynamicListApi setType(String type) { this.type = type; return this; }
    }

    /**
     * One key, user_id; left unset, the request carries no parameters at all.
     */
    public static final class GetUserInfoApi implements IRequestApi {
        private String user_id;
        @Override public String getApi() { return "dynamic/getuserinfo"; }
        public GetUserInfoApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    /**
     * The same paging pair as DynamicListApi, but type is replaced by user_id.
     */
    public static final class MyDynamicListApi implements IRequestApi {
        private String list_rows, page, user_id;
        @Override public String getApi() { return "dynamic/mydynamiclist"; }
        public MyDynamicListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public MyDynamicListApi setPage(String page) { this.page = page; return this; }
        public MyDynamicListApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    /**
     * Five optional text keys, two of them the usual list_rows and page.
     */
    public static final class MyVideoImageApi implements IRequestApi {
        private String be_user_id, file_type, security, list_rows, page;
        @Override public String getApi() { return "dynamic/myvideoimage"; }
        public MyVideoImageApi setBeUserId(String be_user_id) { this.be_user_id = be_user_id; return this; }
        /**
         * setFlieType writes file_type, so the key the server receives is file_type whatever the
         * setter is called.
         */
        public MyVideoImageApi setFlieType(String file_type) { this.file_type = file_type; return this; }
        public MyVideoImageApi setSecurity(String security) { this.security = security; return this; }
        public MyVideoImageApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public MyVideoImageApi setPage(String page) { this.page = page; return this; }
    }

    public static final class MyVideoImageDelApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "dynamic/myvideoimagedel"; }
        public MyVideoImageDelApi setId(String id) { this.id = id; return this; }
    }

    /**
     * file_path is text, not a File as in LocalUploadApi, so the file is referred to by a string
     * the caller already has; setFlieType again fills file_type.
     */
    public static final class MyVideoImagePersonApi implements IRequestApi {
        private String file_path, file_type, security;
        @Override public String getApi() { return "dynamic/myvideoimageperson"; }
        public MyVideoImagePersonApi setFilePath(String file_path) { this.file_path = file_path; return this; }
        public MyVideoImagePersonApi setFlieType(String file_type) { this.file_type = file_type; return this; }
        public MyVideoImagePersonApi setSecurity(String security) { this.security = security; return this; }
    }
}
