/*
 * Describes each room/ endpoint as a mutable request object. A caller creates it, chains setters
 * that each store one String and return the same object, then hands it to the com.hjq.http
 * library. The types share no state. The one read from outside is in WheatHeatApi, whose user id
 * comes from SpConfigUtils when its setter runs. Many requests name the room by room_id, and
 * several also take a caller-supplied user_id.
 */
package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;
import com.syvozo.android.sp.SpConfigUtils;

/** The server's room/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class RoomRequest {

    /**
     * room_id and user_id are both caller-supplied; leaving user_id unset drops it rather than
     * filling in a stored id.
     */
    public static final class BeForeEnterRoomApi implements IRequestApi {
        private String room_id, user_id;
        @Override public String getApi() { return "room/beforeenterroom"; }
        public BeForeEnterRoomApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        public BeForeEnterRoomApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    /**
     * Takes user_id as an argument, whereas WheatHeatApi below fills the same key from
     * SpConfigUtils.
     */
    public static final class ClearWheatHeatApi implements IRequestApi {
        private String room_id, user_id;
        @Override public String getApi() { return "room/clearwheatheat"; }
        public ClearWheatHeatApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        public ClearWheatHeatApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    /**
     * The three keys are optional strings; room_type_id is text, so the caller converts a numeric
     * type first.
     */
    public static final class CreatRoomApi implements IRequestApi {
        private String room_name, room_image, room_type_id;
        @Override public String getApi() { return "room/creatroom"; }
        public CreatRoomApi setRoomName(String room_name) { this.room_name = room_name; return this; }
        public CreatRoomApi setRoomImage(String room_image) { this.room_image = room_image; return this; }
        public CreatRoomApi setRoomTypeId(String room_type_id) { this.room_type_id = room_type_id; return this; }
    }

    /**
     * status and type are free strings that this class neither checks nor defaults; with status
     * unset, that key is simply absent.
     */
    public static final class IntoExitRoomApi implements IRequestApi {
        private String room_id, status, user_id, type;
        @Override public String getApi() { return "room/intoexitroom"; }
        public IntoExitRoomApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        public IntoExitRoomApi setStatus(String status) { this.status = status; return this; }
        public IntoExitRoomApi setUserId(String user_id) { this.user_id = user_id; return this; }
        public IntoExitRoomApi setType(String type) { this.type = type; return this; }
    }

    /**
     * time is text like the rest, so a numeric duration is converted before setTime, and nothing
     * here checks it against type.
     */
    public static final class KickOutApi implements IRequestApi {
        private String room_id, user_id, time, type;
        @Override public String getApi() { return "room/kickout"; }
        public KickOutApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        public KickOutApi setUserId(String user_id) { this.user_id = user_id; return this; }
        public KickOutApi setTime(String time) { this.time = time; return this; }
        public KickOutApi setType(String type) { this.type = type; return this; }
    }

    /**
     * Any setter left uncalled leaves its key out, so one instance can carry anything from room_id
     * alone up to all ten keys.
     */
    public static final class ManageRoomApi implements IRequestApi {
        /**
         * Some setter names differ from the keys: setRoomBackGroundId fills room_background_id and
         * setRoomPassWord fills room_password, and the field names are what is sent.
         */
        private String room_id, room_notice, room_background_id, room_name, room_password, room_image, room_type_id, room_heart_rate, room_boss_wheat, room_screen;
        @Override public String getApi() { return "room/manageroom"; }
        public ManageRoomApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        public ManageRoomApi setRoomNotice(String room_notice) { this.room_notice = room_notice; return this; }
        public ManageRoomApi setRoomBackGroundId(String room_background_id) { this.room_background_id = room_background_id; return this; }
        public ManageRoomApi setRoomName(String room_name) { this.room_name = room_name; return this; }
        public ManageRoomApi setRoomPassWord(String room_password) { this.room_password = room_password; return this; }
        public ManageRoomApi setRoomImage(String room_image) { this.room_image = room_image; return this; }
        public ManageRoomApi setRoomTypeId(String room_type_id) { this.room_type_id = room_type_id; return this; }
        public ManageRoomApi setRoomHeartRate(String room_heart_rate) { this.room_heart_rate = room_heart_rate; return this; }
        public ManageRoomApi setRoomBossWheat(String room_boss_wheat) { this.room_boss_wheat = room_boss_wheat; return this; }
        public ManageRoomApi setRoomScreen(String room_screen) { this.room_screen = room_screen; return this; }
    }

    /**
     * type is a free String accepted without checks.
     */
    public static final class OpenCloseRoomApi implements IRequestApi {
        private String room_id, type;
        @Override public String getApi() { return "room/opencloseroom"; }
        public OpenCloseRoomApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        public OpenCloseRoomApi setType(String type) { this.type = type; return this; }
    }

    /**
     * money and number are text, so the caller converts amounts and counts; to_user_id is optional
     * and dropped when null.
     */
    public static final class RedPacketSendApi implements IRequestApi {
        private String money_name, money_type, money, number, to_user_id;
        @Override public String getApi() { return "room/redpacketsend"; }
        public RedPacketSendApi setMoneyName(String money_name) { this.money_name = money_name; return this; }
        public RedPacketSendApi setMoneyType(String money_type) { this.money_type = money_type; return this; }
        public RedPacketSendApi setMoney(String money) { this.money = money; return this; }
        public RedPacketSendApi setNumber(String number) { this.number = number; return this; }
        public RedPacketSendApi setToUserId(String to_user_id) { this.to_user_id = to_user_id; return this; }
    }

    /**
     * RoomBackgroundApi, RoomExistsApi, RoomNoticeApi, RoomRandomApi and RoomTypeApi have no
     * fields, so each sends only its path.
     */
    public static final class RoomBackgroundApi implements IRequestApi {
        @Override public String getApi() { return "room/background"; }
    }

    public static final class RoomExistsApi implements IRequestApi {
        @Override public String getApi() { return "room/exists"; }
    }

    /**
     * room_id is the only key; with it unset, the request is the path alone.
     */
    public static final class RoomInfoApi implements IRequestApi {
        private String room_id;
        @Override public String getApi() { return "room/info"; }
        public RoomInfoApi setRoomId(String room_id) { this.room_id = room_id; return this; }
    }

    /**
     * type_nav joins the paging keys; like them it is text and is omitted when never set.
     */
    public static final class RoomListApi implements IRequestApi {
        private String list_rows, page, type_nav;
        @Override public String getApi() { return "room/list"; }
        public RoomListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public RoomListApi setPage(String page) { this.page = page; return this; }
        public RoomListApi setTypeNav(String type_nav) { this.type_nav = type_nav; return this; }
    }

    /**
     * event and the paging keys are independent, so one instance may carry just room_id and event.
     */
    public static final class RoomManagerApi implements IRequestApi {
        private String room_id, event, list_rows, page;
        @Override public String getApi() { return "room/manager"; }
        public RoomManagerApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        public RoomManagerApi setEvent(String event) { this.event = event; return this; }
        public RoomManagerApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public RoomManagerApi setPage(String page) { this.page = page; return this; }
    }

    /**
     * member_id is a separate key from user_id, and this request never sends user_id.
     */
    public static final class RoomMemberRoomApi implements IRequestApi {
        private String room_id, event, member_id;
        @Override public String getApi() { return "room/memberroom"; }
        public RoomMemberRoomApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        public RoomMemberRoomApi setEvent(String event) { this.event = event; return this; }
        public RoomMemberRoomApi setMemberId(String member_id) { this.member_id = member_id; return this; }
    }

    public static final class RoomNoticeApi implements IRequestApi {
        @Override public String getApi() { return "room/notice"; }
    }

    /**
     * wheat_num is text, so a number such as 3 goes in as setWheatNum("3"); type is not checked
     * here.
     */
    public static final class RoomOperationWheatApi implements IRequestApi {
        private String room_id, user_id, type, wheat_num;
        @Override public String getApi() { return "room/operationwheat"; }
        public RoomOperationWheatApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        public RoomOperationWheatApi setUserId(String user_id) { this.user_id = user_id; return this; }
        public RoomOperationWheatApi setType(String type) { this.type = type; return this; }
        public RoomOperationWheatApi setWheatNum(String wheat_num) { this.wheat_num = wheat_num; return this; }
    }

    public static final class RoomRandomApi implements IRequestApi {
        @Override public String getApi() { return "room/random"; }
    }

    public static final class RoomTypeApi implements IRequestApi {
        @Override public String getApi() { return "room/type"; }
    }

    public static final class WheatHeatApi implements IRequestApi {
        /**
         * user_id has no setter that takes an argument, so it stays null and is left out unless
         * setUserId() is called. That setter copies SpConfigUtils.getUserId() at the moment of the
         * call, so a later change in stored settings does not reach an already-built request.
         */
        private String room_id, user_id;
        @Override public String getApi() { return "room/wheatheat"; }
        public WheatHeatApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        /** The signed-in user (the caller passes none). */
        public WheatHeatApi setUserId() { this.user_id = SpConfigUtils.getUserId(); return this; }
    }
}
