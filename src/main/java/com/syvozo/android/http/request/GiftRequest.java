/*
 * Holds the gift/ request descriptors as static nested classes with chaining setters. Unlike the
 * other groups, three of them keep list_rows and page as int fields; an int is never null, so
 * those two keys are always posted and an unset one goes out as 0. GiftGiveApi keeps every value
 * as text.
 */
package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;

/** The server's gift/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class GiftRequest {

    /**
     * Five text keys; the count goes as text too, e.g. setGifeNum("3").
     */
    public static final class GiftGiveApi implements IRequestApi {
        private String gift_num, gift_id, receive_userid, room_kind, room_id;
        @Override public String getApi() { return "gift/give"; }
        /**
         * setGifeNum fills gift_num; the posted key is the field name, gift_num.
         */
        public GiftGiveApi setGifeNum(String gift_num) { this.gift_num = gift_num; return this; }
        public GiftGiveApi setGiftId(String gift_id) { this.gift_id = gift_id; return this; }
        public GiftGiveApi setReceiveUserid(String receive_userid) { this.receive_userid = receive_userid; return this; }
        public GiftGiveApi setRoomKind(String room_kind) { this.room_kind = room_kind; return this; }
        public GiftGiveApi setRoomId(String room_id) { this.room_id = room_id; return this; }
    }

    public static final class GiftGiveRecordApi implements IRequestApi {
        /**
         * int, not String: with neither setter called, the request still carries list_rows=0 and
         * page=0.
         */
        private int list_rows, page;
        private String type, relation_id;
        @Override public String getApi() { return "gift/giverecord"; }
        public GiftGiveRecordApi setListRows(int list_rows) { this.list_rows = list_rows; return this; }
        public GiftGiveRecordApi setPage(int page) { this.page = page; return this; }
        public GiftGiveRecordApi setType(String type) { this.type = type; return this; }
        public GiftGiveRecordApi setRelationId(String relation_id) { this.relation_id = relation_id; return this; }
    }

    public static final class GiftListApi implements IRequestApi {
        /**
         * Same int paging; vip_only and type stay optional text.
         */
        private int list_rows, page;
        private String vip_only, type;
        @Override public String getApi() { return "gift/list"; }
        public GiftListApi setListRows(int list_rows) { this.list_rows = list_rows; return this; }
        public GiftListApi setPage(int page) { this.page = page; return this; }
        public GiftListApi setVipOnly(String vip_only) { this.vip_only = vip_only; return this; }
        public GiftListApi setType(String type) { this.type = type; return this; }
    }

    public static final class GiftReceiveRecordApi implements IRequestApi {
        /**
         * Same int paging as the two above, with user_id as the only text key.
         */
        private int list_rows, page;
        private String user_id;
        @Override public String getApi() { return "gift/receiverecord"; }
        public GiftReceiveRecordApi setListRows(int list_rows) { this.list_rows = list_rows; return this; }
        public GiftReceiveRecordApi setPage(int page) { this.page = page; return this; }
        public GiftReceiveRecordApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }
}
