/*
 * Stand-in for the app's server: the index/ routes of the home index (IndexRequest): recommendations, matching, voice cards, rankings.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.syvozo.server.DynamicRoutes.card;
import static com.syvozo.server.DynamicRoutes.map;
import static com.syvozo.server.DynamicRoutes.num;

final class IndexRoutes {

    /** The voice types (categories of the voice cards and of recording). */
    static final String[] VOICE_TYPES = {"情感", "唱歌", "台词"};
    /** The banners: id, title, where; ids 13, 15 (index) and 20 to 23 (room) open the app's own screens. */
    static final Object[][] BANNERS = {{13, "首充活动", "index"}, {15, "主播招募", "index"},
            {20, "魔法球", "room"}, {21, "幸运福袋", "room"}, {22, "首充", "room"}, {23, "许愿宝箱", "room"}};
    /** A plain placeholder picture (one purple pixel) for the seeded banners. */
    static final String BANNER_IMAGE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOojvkFAAMnAdJnsOlyAAAAAElFTkSuQmCC";
    /** Random matches a user may make a day. */
    static final int MATCHES_A_DAY = 10;

    private static final Random RANDOM = new Random();

    private IndexRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
        Routes.token(t, "index/banner", IndexRoutes::banner);
        Routes.token(t, "index/recommenduser", IndexRoutes::recommendUser);
        Routes.token(t, "index/sayhellouser", IndexRoutes::sayHelloUser);
        Routes.token(t, "index/sayhi", IndexRoutes::sayHi);
        Routes.token(t, "index/voicetype", IndexRoutes::voiceType);
        Routes.token(t, "index/savemyvoice", IndexRoutes::saveMyVoice);
        Routes.token(t, "index/communicationmember", IndexRoutes::communicationMember);
        Routes.token(t, "index/communicationslide", IndexRoutes::communicationSlide);
        Routes.token(t, "index/likelist", IndexRoutes::likeList);
        Routes.token(t, "index/matchingnum", IndexRoutes::matchingNum);
        Routes.token(t, "index/starmatchmember", IndexRoutes::starMatchMember);
        Routes.token(t, "index/userrelation", IndexRoutes::userRelation);
        Routes.token(t, "index/updataapp", IndexRoutes::updataApp);
    }

    /** Test only: announces a newer app version, so that the home screen offers the update. */
    public static void setAppVersion(Store store, int versionCode, String log, String url) {
        Voices voices = store.part(Voices.class);
        voices.version = versionCode;
        voices.versionLog = log;
        voices.versionUrl = url;
    }

    /** index/banner: the banners of a place ("index" or "room"), in order (IndexBannerEntity). */
    static Object banner(ApiServer.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] b : BANNERS) {
            if (b[2].equals(call.field("where"))) {
                rows.add(map("id", b[0], "banner_title", b[1], "where", b[2], "banner_image", BANNER_IMAGE, "banner_url", "",
                        "sort", rows.size(), "state", 1, "status", 1, "createtime", 0));
            }
        }
        return map("data", DynamicRoutes.page(call, rows));
    }

    /** index/recommenduser: the owner of another's open room, with that room, to recommend (none: no data). */
    static Object recommendUser(ApiServer.Call call) {
        for (Rooms.Room room : call.store.part(Rooms.class).rooms.values()) {
            Store.Account a = call.store.byId(room.ownerId);
            if (room.online && a.id != call.user.id) {
                return map("id", a.id, "nickname", a.nickname, "avatar", a.avatar,
                        "room_online_status", map("is_online", 1, "is_onphone", 0, "is_onroom", 1, "room_id", room.id));
            }
        }
        return null;
    }

    /** index/sayhellouser: up to 6 users to greet, newest first: not followed yet, not blacklisted (none: no data). */
    static Object sayHelloUser(ApiServer.Call call) {
        Set<Integer> follows = call.store.of(call.store.follows, call.user.id);
        Set<Integer> blacklist = call.store.of(call.store.blacklist, call.user.id);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Account a : call.store.accounts()) {
            if (a.id != call.user.id && !a.nickname.isEmpty() && !follows.contains(a.id) && !blacklist.contains(a.id)) {
                rows.add(0, map("id", a.id, "nickname", a.nickname, "avatar", a.avatar));
            }
        }
        return rows.isEmpty() ? null : rows.subList(0, Math.min(6, rows.size()));
    }

    /** index/sayhi: greets a user: the user follows them. */
    static Object sayHi(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account a = call.store.byId(num(call.field("id"), 0));
        if (a == null || a.id == call.user.id) {
            throw new ApiServer.Fail("用户不存在");
        }
        call.store.of(call.store.follows, call.user.id).add(a.id);
        call.msg = "打招呼成功";
        return null;
    }

    /** index/voicetype: the voice types (List of VoiceTypeEntity). */
    static Object voiceType(ApiServer.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < VOICE_TYPES.length; i++) {
            rows.add(map("id", i + 1, "name", VOICE_TYPES[i]));
        }
        return rows;
    }

    /** index/savemyvoice: keeps the user's voice intro (an uploaded URL), its length and its voice type (mate_id). */
    static Object saveMyVoice(ApiServer.Call call) throws ApiServer.Fail {
        Voices.Voice voice = new Voices.Voice();
        voice.url = call.need("my_voice", "请先录制语音");
        voice.second = num(call.field("voice_second"), 0);
        voice.type = num(call.field("mate_id"), 0);
        call.store.part(Voices.class).voices.put(call.user.id, voice);
        call.msg = "保存成功";
        return null;
    }

    /**
     * index/communicationmember: the voice cards of a voice type (material_type), a page of the other
     * users with a voice intro of that type (or of none) whose card the user hasn't slid yet (IndexExtendEntity).
     */
    static Object communicationMember(ApiServer.Call call) {
        Voices voices = call.store.part(Voices.class);
        int type = num(call.field("material_type"), 0);
        Map<Integer, Voices.Slide> slid = voices.slidesOf(call.user.id);
        Set<Integer> blacklist = call.store.of(call.store.blacklist, call.user.id);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Account a : call.store.accounts()) {
            Voices.Voice voice = voices.voices.get(a.id);
            if (voice == null || a.id == call.user.id || slid.containsKey(a.id) || blacklist.contains(a.id)
                    || voice.type != 0 && voice.type != type) {
                continue;
            }
            rows.add(map("id", a.id, "nickname", a.nickname, "avatar", a.avatar, "name", a.nickname,
                    "title", type > 0 && type <= VOICE_TYPES.length ? VOICE_TYPES[type - 1] : "", "content", a.bio,
                    "background_img", a.avatar, "my_voice", voice.url, "voice_second", voice.second,
                    "room_online_status", MeRoutes.onlineStatus(call.store, a)));
        }
        return map("data", DynamicRoutes.page(call, rows));
    }

    /** index/communicationslide: the user liked ("1") or passed ("2") a user's voice card. */
    static Object communicationSlide(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account a = call.store.byId(num(call.field("user_id"), 0));
        if (a == null) {
            throw new ApiServer.Fail("用户不存在");
        }
        Voices.Slide slide = new Voices.Slide();
        slide.like = call.field("is_like").equals("1") ? 1 : 2;
        slide.time = DynamicRoutes.now();
        Map<Integer, Voices.Slide> slid = call.store.part(Voices.class).slidesOf(call.user.id);
        slid.remove(a.id);
        slid.put(a.id, slide);
        return null;
    }

    /** index/likelist: a page of who liked the user's voice card ("2") or whose the user liked ("1"), latest first (ExtendLikeEntity). */
    static Object likeList(ApiServer.Call call) {
        Voices voices = call.store.part(Voices.class);
        List<Object[]> likes = new ArrayList<>();
        voices.slides.forEach((userId, slid) -> slid.forEach((cardId, slide) -> {
            if (slide.like == 1 && (call.field("like_type").equals("1") ? userId == call.user.id : cardId == call.user.id)) {
                likes.add(new Object[]{call.field("like_type").equals("1") ? cardId : userId, slide.time});
            }
        }));
        likes.sort((x, y) -> Long.compare((long) y[1], (long) x[1]));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] like : likes) {
            Store.Account a = call.store.byId((int) like[0]);
            Voices.Voice voice = voices.voices.get(a.id);
            Map<String, Object> row = card(a);
            row.put("createtime", like[1]);
            row.put("my_voice", voice == null ? "" : voice.url);
            rows.add(row);
        }
        int perPage = Math.max(1, num(call.field("list_rows"), 20));
        return map("current_page", Math.max(1, num(call.field("page"), 1)), "data", DynamicRoutes.page(call, rows),
                "last_page", Math.max(1, (rows.size() + perPage - 1) / perPage), "per_page", String.valueOf(perPage), "total", rows.size());
    }

    /** index/matchingnum: the random matches left to the user today (PlaneNumerBean). */
    static Object matchingNum(ApiServer.Call call) {
        return map("num", MATCHES_A_DAY - call.store.part(Voices.class).matchesUsed(call.user.id));
    }

    /**
     * index/starmatchmember: a random other user of the gender asked ("man", "woman", or any), not
     * blacklisted either way (MatchingPersonBean; none: no data); a match uses one of the day's tries.
     */
    static Object starMatchMember(ApiServer.Call call) throws ApiServer.Fail {
        Voices voices = call.store.part(Voices.class);
        int used = voices.matchesUsed(call.user.id);
        if (used >= MATCHES_A_DAY) {
            throw new ApiServer.Fail("今日匹配次数已用完");
        }
        String gender = call.field("gender");
        List<Store.Account> candidates = new ArrayList<>();
        for (Store.Account a : call.store.accounts()) {
            if (a.id != call.user.id && !a.nickname.isEmpty() && (gender.equals("man") ? a.gender == 0 : !gender.equals("woman") || a.gender == 1)
                    && !call.store.of(call.store.blacklist, call.user.id).contains(a.id)
                    && !call.store.of(call.store.blacklist, a.id).contains(call.user.id)) {
                candidates.add(a);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        voices.matches.put(call.user.id, used + 1);
        Store.Account a = candidates.get(RANDOM.nextInt(candidates.size()));
        return map("id", a.id, "nickname", a.nickname, "avatar", a.avatar);
    }

    /** index/userrelation: the CP couples ("couple") or the pairs with intimacy ("close"), the most intimate first, the user first in a pair of theirs (CPListEntity). */
    static Object userRelation(ApiServer.Call call) {
        MeState me = call.store.part(MeState.class);
        Map<String, Long> pairs = new HashMap<>();
        if (call.field("type").equals("couple")) {
            me.couples.forEach((id, cp) -> pairs.put(MeState.pairKey(id, (int) cp[0]), me.intimacy.getOrDefault(MeState.pairKey(id, (int) cp[0]), 0L)));
        } else {
            pairs.putAll(me.intimacy);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        pairs.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(e -> {
            String[] ids = e.getKey().split("-");
            Store.Account a = call.store.byId(num(ids[0], 0));
            Store.Account b = call.store.byId(num(ids[1], 0));
            if (b.id == call.user.id) {
                b = a;
                a = call.user;
            }
            long[] cp = me.couples.get(a.id);
            rows.add(map("user_id", a.id, "nickname", a.nickname, "avatar", a.avatar, "gender", a.gender,
                    "relation_user_id", b.id, "ru_nickname", b.nickname, "ru_avatar", b.avatar, "ru_gender", b.gender,
                    "company_value", e.getValue() + ".00", "relation_name", cp != null && cp[0] == b.id ? "CP" : ""));
        });
        return map("current_page", 1, "data", DynamicRoutes.page(call, rows), "last_page", 1, "per_page", "20", "total", rows.size());
    }

    /** index/updataapp: the newest app version (UpdataAPPEntity); the app offers the update when it is above its own versionCode. */
    static Object updataApp(ApiServer.Call call) {
        Voices voices = call.store.part(Voices.class);
        return map("version", String.valueOf(voices.version), "content", voices.versionLog, "url", voices.versionUrl);
    }
}
