/*
 * Describes each me/ endpoint as a small mutable request object for the com.hjq.http library. A
 * caller creates one with new, chains setters that each store one value and return the same
 * object, then hands it to the library to send. The types share no state. An instance keeps its
 * values for as long as it lives, so reusing one sends the old values again. Every value is a
 * String except the four booleans in PersonSetApi, and only VipPayAmountApi.setDeviceId fills a
 * field without taking an argument.
 */
package com.syvozo.android.http.request;

import com.blankj.utilcode.util.DeviceUtils;
import com.hjq.http.config.IRequestApi;

/** The server's me/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class MeResquest {

    /**
     * Each setter only stores its argument and returns this, so calls chain in any order. A later
     * call to the same setter replaces the earlier value, and passing null clears the field so
     * that key is left out of the request.
     */
    public static final class AddFriendApi implements IRequestApi {
        /**
         * Field names are the keys on the wire, so renaming id or event here changes what the
         * server receives.
         */
        private String id, event;
        @Override public String getApi() { return "me/addfriend"; }
        public AddFriendApi setId(String id) { this.id = id; return this; }
        public AddFriendApi setEvent(String event) { this.event = event; return this; }
    }

    public static final class AddGuestsApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "me/addguests"; }
        /**
         * setID, in capitals, is the only setter and fills the id key; if it is never called, the
         * request goes out with no parameters.
         */
        public AddGuestsApi setID(String id) { this.id = id; return this; }
    }

    /**
     * Paging values travel as text, so a caller converts numbers itself: page 2 with 20 rows
     * becomes setPage("2") and setListRows("20"). Leaving either unset drops that key rather than
     * sending a default.
     */
    public static final class BlackListApi implements IRequestApi {
        private String event, list_rows, page;
        @Override public String getApi() { return "me/blacklist"; }
        public BlackListApi setEvent(String event) { this.event = event; return this; }
        public BlackListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public BlackListApi setPage(String page) { this.page = page; return this; }
    }

    /**
     * Carries six independent keys and nothing here ties them together, so a caller that sets
     * from_user_id but not to_user_id sends only the former.
     */
    public static final class CallChargeApi implements IRequestApi {
        private String from_user_id, to_user_id, type, process_node, voice_id, total_time;
        @Override public String getApi() { return "me/callcharge"; }
        public CallChargeApi setFromUserId(String from_user_id) { this.from_user_id = from_user_id; return this; }
        public CallChargeApi setToUserId(String to_user_id) { this.to_user_id = to_user_id; return this; }
        public CallChargeApi setType(String type) { this.type = type; return this; }
        /**
         * The value given here is sent under the key process_node.
         */
        public CallChargeApi setRocessNode(String process_node) { this.process_node = process_node; return this; }
        public CallChargeApi setVoiceId(String voice_id) { this.voice_id = voice_id; return this; }
        /**
         * total_time is a String like the rest, and this class passes it through untouched, so its
         * format is whatever the caller supplies.
         */
        public CallChargeApi setTotalTime(String total_time) { this.total_time = total_time; return this; }
    }

    /**
     * content goes out exactly as passed, with no trimming, length check or escaping in this
     * class.
     */
    public static final class ChatImMsgApi implements IRequestApi {
        private String from_user_id, to_user_id, content, type;
        @Override public String getApi() { return "me/chatimmsg"; }
        public ChatImMsgApi setFromUserId(String from_user_id) { this.from_user_id = from_user_id; return this; }
        public ChatImMsgApi setToUserId(String to_user_id) { this.to_user_id = to_user_id; return this; }
        public ChatImMsgApi setContent(String content) { this.content = content; return this; }
        public ChatImMsgApi setType(String type) { this.type = type; return this; }
    }

    /**
     * Uses the same page and list_rows pair as the other list requests, plus a type filter whose
     * values are not checked here.
     */
    public static final class CouponListApi implements IRequestApi {
        private String list_rows, page, type;
        @Override public String getApi() { return "me/couponlist"; }
        public CouponListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public CouponListApi setPage(String page) { this.page = page; return this; }
        public CouponListApi setType(String type) { this.type = type; return this; }
    }

    public static final class CpInfoApi implements IRequestApi {
        /**
         * be_user_id is the only key; with it unset, the request carries just the path.
         */
        private String be_user_id;
        @Override public String getApi() { return "me/cpinfo"; }
        public CpInfoApi setBeUserId(String be_user_id) { this.be_user_id = be_user_id; return this; }
    }

    /**
     * DeleteBlackApi and DeleteFriendUserApi send the same single id key and differ only in path,
     * so choosing the wrong class sends the same body to the other endpoint.
     */
    public static final class DeleteBlackApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "me/deleteblack"; }
        public DeleteBlackApi setId(String id) { this.id = id; return this; }
    }

    public static final class DeleteFriendUserApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "me/deletefrienduser"; }
        public DeleteFriendUserApi setId(String id) { this.id = id; return this; }
    }

    /**
     * Has no fields, so the request is the path alone and there is nothing to set before sending.
     */
    public static final class DiceruleRule implements IRequestApi {
        @Override public String getApi() { return "me/dicerule"; }
    }

    /**
     * type, list_rows and page are all optional from this class's side, and each one left null is
     * omitted.
     */
    public static final class EmojiListApi implements IRequestApi {
        private String type, list_rows, page;
        @Override public String getApi() { return "me/emojilist"; }
        public EmojiListApi setType(String type) { this.type = type; return this; }
        public EmojiListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public EmojiListApi setPage(String page) { this.page = page; return this; }
    }

    /**
     * FansApi and FollowsApi carry identical keys and differ only in their path.
     */
    public static final class FansApi implements IRequestApi {
        private String list_rows, page;
        @Override public String getApi() { return "me/fans"; }
        public FansApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public FansApi setPage(String page) { this.page = page; return this; }
    }

    public static final class FollowsApi implements IRequestApi {
        private String list_rows, page;
        @Override public String getApi() { return "me/follows"; }
        public FollowsApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public FollowsApi setPage(String page) { this.page = page; return this; }
    }

    /**
     * Has no fields, so every use of this request sends the same bare path.
     */
    public static final class FriendNoticeApi implements IRequestApi {
        @Override public String getApi() { return "me/friendnotice"; }
    }

    /**
     * event travels next to the paging keys, and this class accepts any string for it.
     */
    public static final class FriendUserListApi implements IRequestApi {
        private String list_rows, page, event;
        @Override public String getApi() { return "me/frienduserlist"; }
        public FriendUserListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public FriendUserListApi setPage(String page) { this.page = page; return this; }
        public FriendUserListApi setEvent(String event) { this.event = event; return this; }
    }

    public static final class GuestsApi implements IRequestApi {
        private String list_rows, page;
        @Override public String getApi() { return "me/guests"; }
        public GuestsApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public GuestsApi setPage(String page) { this.page = page; return this; }
    }

    /**
     * user_id is supplied by the caller; nothing here fills it from stored settings, unlike
     * WheatHeatApi.setUserId in the room requests.
     */
    public static final class IntimacyValueApi implements IRequestApi {
        private String user_id;
        @Override public String getApi() { return "me/intimacyvalue"; }
        public IntimacyValueApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    public static final class LiveUserApi implements IRequestApi {
        private String list_rows, page;
        @Override public String getApi() { return "me/liveuser"; }
        public LiveUserApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public LiveUserApi setPage(String page) { this.page = page; return this; }
    }

    /**
     * The six filters are separate optional strings and are not checked against one another. For
     * example, setMinAge("30") with setMaxAge("18") is sent as is, and any filter left unset is
     * simply absent.
     */
    public static final class MakeFriendApi implements IRequestApi {
        private String list_rows, page, select_type, gender, max_age, min_age;
        @Override public String getApi() { return "me/makefriend"; }
        public MakeFriendApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public MakeFriendApi setPage(String page) { this.page = page; return this; }
        public MakeFriendApi setSelectType(String select_type) { this.select_type = select_type; return this; }
        public MakeFriendApi setGender(String gender) { this.gender = gender; return this; }
        public MakeFriendApi setMaxAge(String max_age) { this.max_age = max_age; return this; }
        public MakeFriendApi setMinAge(String min_age) { this.min_age = min_age; return this; }
    }

    /**
     * A plain paging request with the shared page and list_rows keys.
     */
    public static final class MengXinApi implements IRequestApi {
        private String list_rows, page;
        @Override public String getApi() { return "me/mengxin"; }
        public MengXinApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public MengXinApi setPage(String page) { this.page = page; return this; }
    }

    public static final class MyGradeApi implements IRequestApi {
        private String type;
        @Override public String getApi() { return "me/mygrade"; }
        public MyGradeApi setType(String type) { this.type = type; return this; }
    }

    public static final class MyIninviteApi implements IRequestApi {
        @Override public String getApi() { return "me/myininvite"; }
    }

    /**
     * type sits beside the paging keys; as elsewhere, setting it to null removes it from the
     * request.
     */
    public static final class MyPacksackApi implements IRequestApi {
        private String list_rows, page, type;
        @Override public String getApi() { return "me/mypacksack"; }
        public MyPacksackApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public MyPacksackApi setPage(String page) { this.page = page; return this; }
        public MyPacksackApi setType(String type) { this.type = type; return this; }
    }

    /**
     * Unlike the other requests here, the fields are primitive booleans, which are never null, so
     * all four keys are always sent. Calling only setReceiveMessage(true) still sends on_address,
     * alert_message and allow_room as false.
     */
    public static final class PersonSetApi implements IRequestApi {
        /**
         * Each field starts as false by Java default initialisation, so any setting the caller
         * wants true must be set on every new instance.
         */
        private boolean receive_message, on_address, alert_message, allow_room;
        @Override public String getApi() { return "me/personset"; }
        public PersonSetApi setReceiveMessage(boolean receive_message) { this.receive_message = receive_message; return this; }
        public PersonSetApi setOnAddress(boolean on_address) { this.on_address = on_address; return this; }
        public PersonSetApi setAlertMessage(boolean alert_message) { this.alert_message = alert_message; return this; }
        public PersonSetApi setAllowRoom(boolean allow_room) { this.allow_room = allow_room; return this; }
    }

    public static final class PlatformBlackApi implements IRequestApi {
        @Override public String getApi() { return "me/platformblack"; }
    }

    /**
     * respond_status is a free String, and the class neither limits it to known values nor
     * requires id to be set first.
     */
    public static final class RespondFriendApi implements IRequestApi {
        private String id, respond_status;
        @Override public String getApi() { return "me/respondfriend"; }
        public RespondFriendApi setId(String id) { this.id = id; return this; }
        public RespondFriendApi setRespondStatus(String respond_status) { this.respond_status = respond_status; return this; }
    }

    /**
     * SearchTeamserApi, TeamAddApi and TeamDelApi each send one user_id key and differ only in
     * path.
     */
    public static final class SearchTeamserApi implements IRequestApi {
        private String user_id;
        @Override public String getApi() { return "me/searchteamser"; }
        public SearchTeamserApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    public static final class TeamAddApi implements IRequestApi {
        private String user_id;
        @Override public String getApi() { return "me/teamadd"; }
        public TeamAddApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    /**
     * Has no fields, so nothing in the body identifies a user and the request is the bare path.
     */
    public static final class TeamCaptainApi implements IRequestApi {
        @Override public String getApi() { return "me/teamcaptain"; }
    }

    public static final class TeamDelApi implements IRequestApi {
        private String user_id;
        @Override public String getApi() { return "me/teamdel"; }
        public TeamDelApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    public static final class TeamInfoApi implements IRequestApi {
        private String list_rows, page;
        @Override public String getApi() { return "me/teaminfo"; }
        public TeamInfoApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public TeamInfoApi setPage(String page) { this.page = page; return this; }
    }

    public static final class UnReadApi implements IRequestApi {
        @Override public String getApi() { return "me/unread"; }
    }

    public static final class UserCenterApi implements IRequestApi {
        @Override public String getApi() { return "me/usercenter"; }
    }

    public static final class UserPropertyApi implements IRequestApi {
        @Override public String getApi() { return "me/userproperty"; }
    }

    /**
     * All four values are plain strings passed through unchanged. This class does not read files
     * or encode images, so aimage and bimage must already be in whatever form the caller intends
     * to send.
     */
    public static final class VerifyApi implements IRequestApi {
        private String truename, idcard, aimage, bimage;
        @Override public String getApi() { return "me/verify"; }
        public VerifyApi setTruename(String truename) { this.truename = truename; return this; }
        public VerifyApi setIdcard(String idcard) { this.idcard = idcard; return this; }
        public VerifyApi setAimage(String aimage) { this.aimage = aimage; return this; }
        public VerifyApi setBimage(String bimage) { this.bimage = bimage; return this; }
    }

    public static final class VerifyInfoApi implements IRequestApi {
        @Override public String getApi() { return "me/verifyinfo"; }
    }

    public static final class VipInfoApi implements IRequestApi {
        private String user_id;
        @Override public String getApi() { return "me/vipinfo"; }
        public VipInfoApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    public static final class VipPayAmountApi implements IRequestApi {
        /**
         * device_id has no setter that takes an argument, so it stays null and is left out unless
         * setDeviceId() is called. That setter reads DeviceUtils.getAndroidID() at the moment of
         * the call rather than when the request is sent.
         */
        private String act, amount, type, vip_level, device_id;
        @Override public String getApi() { return "me/vippayamount"; }
        public VipPayAmountApi setAct(String act) { this.act = act; return this; }
        public VipPayAmountApi setAmount(String amount) { this.amount = amount; return this; }
        public VipPayAmountApi setType(String type) { this.type = type; return this; }
        public VipPayAmountApi setVipLevel(String vip_level) { this.vip_level = vip_level; return this; }
        /** This device's id (the callers pass none). */
        public VipPayAmountApi setDeviceId() { this.device_id = DeviceUtils.getAndroidID(); return this; }
    }

    public static final class VipPayTypeApi implements IRequestApi {
        @Override public String getApi() { return "me/vippaytype"; }
    }

    public static final class VipPayTypeInfoApi implements IRequestApi {
        @Override public String getApi() { return "me/vippaytypeinfo"; }
    }

    /**
     * OfficialNoticeApi and SystemNoticeApi share the same two paging keys and differ only in
     * path.
     */
    public static final class OfficialNoticeApi implements IRequestApi {
        private String list_rows, page;
        @Override public String getApi() { return "me/officialnotice"; }
        public OfficialNoticeApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public OfficialNoticeApi setPage(String page) { this.page = page; return this; }
    }

    public static final class SystemNoticeApi implements IRequestApi {
        private String list_rows, page;
        @Override public String getApi() { return "me/systemnotice"; }
        public SystemNoticeApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public SystemNoticeApi setPage(String page) { this.page = page; return this; }
    }

    /**
     * keyword is sent verbatim; an empty string is still non-null and so is still sent, unlike
     * null.
     */
    public static final class SearchUserApi implements IRequestApi {
        private String keyword;
        @Override public String getApi() { return "me/searchuser"; }
        public SearchUserApi setKeyword(String keyword) { this.keyword = keyword; return this; }
    }
}
