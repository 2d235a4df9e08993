/*
 * Holds the index/ request descriptors as static nested classes. Each is built by chained setters
 * that store a string and return the same object, then passed on as an IRequestApi; any key left
 * unset is not sent. MatchingNumApi, RecommendUserApi, SayHelloUserApi and VoiceTypeApi have no
 * fields and send only their path. Every field here is a String, so counts, seconds and page
 * numbers are formatted by the caller before they are set.
 */
package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;

/** The server's index/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class IndexRequest {

    /**
     * Paging as text plus type, e.g. setPage("1").setListRows("20").
     */
    public static final class AllHostBrodeCastApi implements IRequestApi {
        private String page, list_rows, type;
        @Override public String getApi() { return "index/allhostbrodecast"; }
        public AllHostBrodeCastApi setPage(String page) { this.page = page; return this; }
        public AllHostBrodeCastApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public AllHostBrodeCastApi setType(String type) { this.type = type; return this; }
    }

    public static final class BannerApi implements IRequestApi {
        /**
         * where is an ordinary field name here and is posted under the key where.
         */
        private String list_rows, page, where;
        @Override public String getApi() { return "index/banner"; }
        public BannerApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public BannerApi setPage(String page) { this.page = page; return this; }
        public BannerApi setWhere(String where) { this.where = where; return this; }
    }

    /**
     * Four optional keys; material_type is set by setMaterialType and sent under its snake_case
     * name.
     */
    public static final class CommunicationMemberApi implements IRequestApi {
        private String list_rows, page, type, material_type;
        @Override public String getApi() { return "index/communicationmember"; }
        public CommunicationMemberApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public CommunicationMemberApi setPage(String page) { this.page = page; return this; }
        public CommunicationMemberApi setType(String type) { this.type = type; return this; }
        public CommunicationMemberApi setMaterialType(String material_type) { this.material_type = material_type; return this; }
    }

    /**
     * is_like and user_id are both text; a caller passes the flag as a string, not a boolean.
     */
    public static final class CommunicationSlideApi implements IRequestApi {
        private String is_like, user_id;
        @Override public String getApi() { return "index/communicationslide"; }
        public CommunicationSlideApi setIsLike(String is_like) { this.is_like = is_like; return this; }
        public CommunicationSlideApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    /**
     * Paging plus like_type; the key is like_type, not type as in most other descriptors here.
     */
    public static final class LikeListApi implements IRequestApi {
        private String list_rows, page, like_type;
        @Override public String getApi() { return "index/likelist"; }
        public LikeListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public LikeListApi setPage(String page) { this.page = page; return this; }
        public LikeListApi setLikeType(String like_type) { this.like_type = like_type; return this; }
    }

    public static final class MatchingNumApi implements IRequestApi {
        @Override public String getApi() { return "index/matchingnum"; }
    }

    /**
     * Takes list_rows but has no page field, unlike the other list descriptors in this group.
     */
    public static final class PopularityApi implements IRequestApi {
        private String type, time, room_id, list_rows;
        @Override public String getApi() { return "index/popularity"; }
        public PopularityApi setType(String type) { this.type = type; return this; }
        public PopularityApi setTime(String time) { this.time = time; return this; }
        public PopularityApi setRoomId(String room_id) { this.room_id = room_id; return this; }
        public PopularityApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
    }

    public static final class RecommendUserApi implements IRequestApi {
        @Override public String getApi() { return "index/recommenduser"; }
    }

    /**
     * Paging plus time, which is also a key of PopularityApi; both hold it as text.
     */
    public static final class RoomListApi implements IRequestApi {
        private String list_rows, page, time;
        @Override public String getApi() { return "index/roomlist"; }
        public RoomListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public RoomListApi setPage(String page) { this.page = page; return this; }
        public RoomListApi setTime(String time) { this.time = time; return this; }
    }

    /**
     * type is the only key; UpdataAppApi and UserRelationApi share this one-field shape.
     */
    public static final class RoomTypeNavApi implements IRequestApi {
        private String type;
        @Override public String getApi() { return "index/roomtypenav"; }
        public RoomTypeNavApi setType(String type) { this.type = type; return this; }
    }

    /**
     * voice_second is text, so a length in seconds goes in formatted, e.g. setVoiceSecond("15");
     * my_voice and mate_id sit beside it, each optional.
     */
    public static final class SaveMyVoiceApi implements IRequestApi {
        private String my_voice, mate_id, voice_second;
        @Override public String getApi() { return "index/savemyvoice"; }
        public SaveMyVoiceApi setMyVoice(String my_voice) { this.my_voice = my_voice; return this; }
        public SaveMyVoiceApi setMateId(String mate_id) { this.mate_id = mate_id; return this; }
        public SaveMyVoiceApi setVoiceSecond(String voice_second) { this.voice_second = voice_second; return this; }
    }

    public static final class SayHelloUserApi implements IRequestApi {
        @Override public String getApi() { return "index/sayhellouser"; }
    }

    /**
     * One key, id; SayHelloUserApi just above has none.
     */
    public static final class SayHiApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "index/sayhi"; }
        public SayHiApi setId(String id) { this.id = id; return this; }
    }

    /**
     * key_words carries the search text as given; the setter neither trims it nor checks it for
     * empty, so an empty string is still sent alongside the paging keys.
     */
    public static final class SearchRoomApi implements IRequestApi {
        private String key_words, list_rows, page;
        @Override public String getApi() { return "index/searchroom"; }
        public SearchRoomApi setKeyWords(String key_words) { this.key_words = key_words; return this; }
        public SearchRoomApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public SearchRoomApi setPage(String page) { this.page = page; return this; }
    }

    /**
     * type and gender are both text; gender here is a String, while PerfectInfoApi in the user/
     * group takes an Integer.
     */
    public static final class StarMatchMemberApi implements IRequestApi {
        private String type, gender;
        @Override public String getApi() { return "index/starmatchmember"; }
        public StarMatchMemberApi setType(String type) { this.type = type; return this; }
        public StarMatchMemberApi setGender(String gender) { this.gender = gender; return this; }
    }

    public static final class UpdataAppApi implements IRequestApi {
        private String type;
        @Override public String getApi() { return "index/updataapp"; }
        public UpdataAppApi setType(String type) { this.type = type; return this; }
    }

    public static final class UserRelationApi implements IRequestApi {
        private String type;
        @Override public String getApi() { return "index/userrelation"; }
        public UserRelationApi setType(String type) { this.type = type; return this; }
    }

    public static final class VoiceTypeApi implements IRequestApi {
        @Override public String getApi() { return "index/voicetype"; }
    }
}
