package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;

/** The server's room/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class RoomSendMsgRequest {

    public static final class RoomSendMsgApi implements IRequestApi {
        private String content, room_id;
        @Override public String getApi() { return "room/sendmsg"; }
        public RoomSendMsgApi setContent(String content) { this.content = content; return this; }
        public RoomSendMsgApi setRoomId(String room_id) { this.room_id = room_id; return this; }
    }
}
