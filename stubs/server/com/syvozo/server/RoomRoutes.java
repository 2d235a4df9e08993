/*
 * Stand-in for the app's server: the room/, gift/, egg/ routes and the index's room lists (RoomRequest, RoomSendMsgRequest, GiftRequest, EggFrenzyRequest).
 */
package com.syvozo.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class RoomRoutes {

    /** Seed: the room types (ids 1..n), which nothing in the app creates. */
    private static final String[] TYPES = {"交友", "唱歌", "游戏", "电台"};
    /** Seed: the number of room backgrounds (ids 1..n). */
    private static final int BACKGROUNDS = 3;
    /** Seed: the line every room shows first. */
    private static final String ROOM_NOTICE = "欢迎来到语音房，请文明发言，遵守平台规范";

    /** A gift of the catalogue; vipOnly is the VIP level it needs (0 none); cp: a CP (guard) gift. */
    record Gift(int id, String name, int price, int vipOnly, boolean cp, boolean hot) {
    }

    /** Seed: the gift catalogue. */
    static final List<Gift> GIFTS = List.of(
            new Gift(1, "棒棒糖", 1, 0, false, false),
            new Gift(2, "玫瑰", 10, 0, false, true),
            new Gift(3, "爱心", 52, 0, false, false),
            new Gift(4, "香水", 99, 0, false, false),
            new Gift(5, "跑车", 188, 0, false, false),
            new Gift(6, "城堡", 520, 0, false, true),
            new Gift(7, "皇冠", 300, 4, false, false),
            new Gift(8, "守护戒指", 1314, 0, true, false));
    /** Seed: the draws' prize pools (gift id, weight) and a draw's cost, as the draw dialogs show it. */
    private static final int[][] NORMAL_POOL = {{1, 50}, {2, 30}, {3, 15}, {5, 5}};
    private static final int[][] MAGIC_POOL = {{2, 40}, {3, 35}, {4, 20}, {6, 5}};
    private static final int NORMAL_COST = 20;
    private static final int MAGIC_COST = 50;
    /** A gift worth this much (price x count) in a room, or a prize worth this much, is broadcast. */
    private static final int BIG_GIFT = 520;
    private static final int BIG_PRIZE = 188;
    /** The low-balance refusal of gifts and orders: the text GetRoomGiftGiveCallback compares with, copied as written there. */
    public static final String LOW_BALANCE = "\u8d1d\u58f3\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5148\u53bb\u5145\u503c";

    private RoomRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
        Routes.token(t, "room/background", RoomRoutes::background);
        Routes.token(t, "room/beforeenterroom", RoomRoutes::beforeEnterRoom);
        Routes.token(t, "room/clearwheatheat", RoomRoutes::clearWheatHeat);
        Routes.token(t, "room/creatroom", RoomRoutes::creatRoom);
        Routes.token(t, "room/exists", RoomRoutes::exists);
        Routes.token(t, "room/info", RoomRoutes::info);
        Routes.token(t, "room/intoexitroom", RoomRoutes::intoExitRoom);
        Routes.token(t, "room/kickout", RoomRoutes::kickOut);
        Routes.token(t, "room/list", RoomRoutes::list);
        Routes.token(t, "room/manager", RoomRoutes::manager);
        Routes.token(t, "room/manageroom", RoomRoutes::manageRoom);
        Routes.token(t, "room/memberroom", RoomRoutes::memberRoom);
        Routes.token(t, "room/notice", call -> ROOM_NOTICE);
        Routes.token(t, "room/opencloseroom", RoomRoutes::openCloseRoom);
        Routes.token(t, "room/operationwheat", RoomRoutes::operationWheat);
        Routes.token(t, "room/random", RoomRoutes::random);
        Routes.token(t, "room/redpacketsend", RoomRoutes::redPacketSend);
        Routes.token(t, "room/sendmsg", RoomRoutes::sendMsg);
        Routes.token(t, "room/type", RoomRoutes::types);
        Routes.token(t, "room/wheatheat", call -> wheatHeat(room(call)));
        Routes.token(t, "gift/give", RoomRoutes::give);
        Routes.token(t, "gift/giverecord", RoomRoutes::giveRecord);
        Routes.token(t, "gift/list", RoomRoutes::giftList);
        Routes.token(t, "gift/receiverecord", RoomRoutes::receiveRecord);
        Routes.token(t, "egg/myrecord", RoomRoutes::myRecord);
        Routes.token(t, "egg/rulesegg", RoomRoutes::rules);
        Routes.token(t, "egg/smaahegg", RoomRoutes::smash);
        Routes.token(t, "egg/totallist", RoomRoutes::totalList);
        Routes.token(t, "index/allhostbrodecast", RoomRoutes::broadcasts);
        Routes.token(t, "index/popularity", RoomRoutes::popularity);
        Routes.token(t, "index/roomlist", RoomRoutes::roomRanking);
        Routes.token(t, "index/roomtypenav", RoomRoutes::typeNav);
        Routes.token(t, "index/searchroom", RoomRoutes::searchRoom);
    }

    // ---------------------------------------------------------------- rooms

    /** room/creatroom: a real-named user with a phone makes their one room, closed until they host it. */
    static Object creatRoom(ApiServer.Call call) throws ApiServer.Fail {
        Rooms rooms = call.store.part(Rooms.class);
        if (!mayCreate(call.user)) {
            throw new ApiServer.Fail("实名认证后可以创建房间");
        }
        if (rooms.ofOwner(call.user.id) != null) {
            throw new ApiServer.Fail("你已经创建过房间");
        }
        String name = call.need("room_name", "请输入房间名称");
        String image = call.need("room_image", "请上传房间封面");
        int type = num(call.field("room_type_id"), 0);
        if (type < 1 || type > TYPES.length) {
            throw new ApiServer.Fail("请选择房间类型");
        }
        Rooms.Room room = new Rooms.Room(call.store.nextId(), call.user.id);
        room.name = name;
        room.image = image;
        room.typeId = type;
        room.backgroundId = 1;
        rooms.rooms.put(room.id, room);
        call.msg = "创建成功";
        return myRoom(call.user, room);
    }

    /** room/exists: whether the user has a room (and its id) and may have one. */
    static Object exists(ApiServer.Call call) {
        return myRoom(call.user, call.store.part(Rooms.class).ofOwner(call.user.id));
    }

    /** room/info: the room's settings. */
    static Object info(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = room(call);
        Gifts gifts = call.store.part(Gifts.class);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", room.id);
        m.put("user_id", String.valueOf(room.ownerId));
        m.put("room_unique_id", String.valueOf(room.id));
        m.put("room_name", room.name);
        m.put("room_type_name", TYPES[room.typeId - 1]);
        m.put("room_image", room.image);
        m.put("room_background_id", room.backgroundId);
        m.put("background_image", "");
        m.put("room_notice", room.notice);
        m.put("room_hot", hot(room, gifts));
        m.put("room_boss_wheat", room.bossWheat);
        m.put("room_heart_rate", room.heartRate);
        m.put("room_password", num(room.password, 0));
        m.put("room_screen_information", room.screen);
        return m;
    }

    /** room/manageroom: the owner or an admin changes the settings that were posted. */
    static Object manageRoom(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = managed(call);
        Map<String, String> f = call.fields;
        if (f.containsKey("room_name")) {
            room.name = call.need("room_name", "请输入房间名称");
        }
        if (f.containsKey("room_type_id")) {
            int type = num(f.get("room_type_id"), 0);
            if (type < 1 || type > TYPES.length) {
                throw new ApiServer.Fail("请选择房间类型");
            }
            room.typeId = type;
        }
        if (f.containsKey("room_background_id")) {
            int background = num(f.get("room_background_id"), 0);
            if (background < 1 || background > BACKGROUNDS) {
                throw new ApiServer.Fail("背景不存在");
            }
            room.backgroundId = background;
        }
        if (f.containsKey("room_image") && !f.get("room_image").isEmpty()) {
            room.image = f.get("room_image");
        }
        if (f.containsKey("room_notice")) {
            room.notice = f.get("room_notice").trim();
        }
        if (f.containsKey("room_password")) {
            room.password = f.get("room_password").isEmpty() ? "0" : f.get("room_password");
        }
        room.heartRate = flag(f.get("room_heart_rate"), room.heartRate);
        room.bossWheat = flag(f.get("room_boss_wheat"), room.bossWheat);
        room.screen = flag(f.get("room_screen"), room.screen);
        call.msg = "设置成功";
        return null;
    }

    /** room/background: the room backgrounds to choose from. */
    static Object background(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id = 1; id <= BACKGROUNDS; id++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("background_image", "");
            list.add(m);
        }
        return Map.of("list", list);
    }

    /** room/type: the room types. */
    static Object types(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            list.add(Map.of("id", i + 1, "name", TYPES[i]));
        }
        return list;
    }

    /** index/roomtypenav: the room type tabs. */
    static Object typeNav(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            list.add(Map.of("id", i + 1, "pid", 0, "sort", i, "name", TYPES[i], "status", 1, "createtime", 0));
        }
        return list;
    }

    /** room/list: the open rooms, hottest first; type_nav picks a type (none or -1: all). */
    static Object list(ApiServer.Call call) {
        int type = num(call.field("type_nav"), -1);
        List<Rooms.Room> found = new ArrayList<>();
        for (Rooms.Room room : call.store.part(Rooms.class).rooms.values()) {
            if (room.online && (type < 1 || room.typeId == type)) {
                found.add(room);
            }
        }
        return roomPage(call, found);
    }

    /** index/searchroom: the rooms whose name, id or type name holds the key words, hottest first. */
    static Object searchRoom(ApiServer.Call call) {
        String key = call.field("key_words").trim();
        List<Rooms.Room> found = new ArrayList<>();
        for (Rooms.Room room : call.store.part(Rooms.class).rooms.values()) {
            if (!key.isEmpty() && (room.name.contains(key) || String.valueOf(room.id).contains(key)
                    || TYPES[room.typeId - 1].equals(key))) {
                found.add(room);
            }
        }
        return roomPage(call, found);
    }

    /** room/random: an open room of someone else, or none. */
    static Object random(ApiServer.Call call) {
        List<Rooms.Room> open = new ArrayList<>();
        for (Rooms.Room room : call.store.part(Rooms.class).rooms.values()) {
            if (room.online && room.ownerId != call.user.id) {
                open.add(room);
            }
        }
        Gifts gifts = call.store.part(Gifts.class);
        return open.isEmpty() ? null : roomCard(call.store, open.get(gifts.random.nextInt(open.size())), gifts);
    }

    /** room/beforeenterroom: the owner, password and open state, unless the user may not come in. */
    static Object beforeEnterRoom(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = room(call);
        if (room.ownerId != call.user.id) {
            if (room.blacklist.contains(call.user.id)) {
                throw new ApiServer.Fail("你已被房主拉黑，无法进入该房间");
            }
            if (room.kicked.getOrDefault(call.user.id, 0L) > System.currentTimeMillis()) {
                throw new ApiServer.Fail("你已被踢出房间，请稍后再来");
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room_password", num(room.password, 0));
        m.put("room_userid", room.ownerId);
        m.put("room_online", room.online ? 1 : 0);
        return m;
    }

    /** room/opencloseroom: the owner opens (hosts) or closes the room; closing empties it. */
    static Object openCloseRoom(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = room(call);
        if (room.ownerId != call.user.id) {
            throw new ApiServer.Fail("只有房主可以开关房间");
        }
        room.online = "open".equals(call.field("type"));
        if (!room.online) {
            room.members.clear();
            room.seats.clear();
        }
        return null;
    }

    /** room/intoexitroom: the user comes into ("enter") or leaves the room. No entrance prop is kept here. */
    static Object intoExitRoom(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = room(call);
        if ("enter".equals(call.field("status"))) {
            room.members.add(call.user.id);
        } else {
            room.members.remove(call.user.id);
            room.leaveSeat(call.user.id);
        }
        return null;
    }

    /** room/operationwheat: the user takes seat wheat_num ("up") or leaves theirs ("down"). */
    static Object operationWheat(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = room(call);
        room.leaveSeat(call.user.id);
        if ("up".equals(call.field("type"))) {
            int seat = num(call.field("wheat_num"), 0);
            if (seat < 1 || seat > 8) {
                throw new ApiServer.Fail("麦位不存在");
            }
            if (room.seats.containsKey(seat)) {
                throw new ApiServer.Fail("该麦位已有人");
            }
            room.seats.put(seat, call.user.id);
        }
        return null;
    }

    /** room/wheatheat (and what room/clearwheatheat answers): the heart value of the owner (seat 0) and each seat. */
    static List<Map<String, Object>> wheatHeat(Rooms.Room room) {
        Map<Integer, Integer> seats = new TreeMap<>(room.seats);
        seats.put(0, room.ownerId);
        List<Map<String, Object>> list = new ArrayList<>();
        seats.forEach((seat, user) -> list.add(Map.of("anchor_id", user, "heart_num", room.heart.getOrDefault(user, 0L),
                "room_id", room.id, "wheat_num", seat)));
        return list;
    }

    /** room/clearwheatheat: the owner or an admin clears the heart values of one user or "all". */
    static Object clearWheatHeat(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = managed(call);
        if ("all".equals(call.field("user_id"))) {
            room.heart.clear();
        } else {
            room.heart.remove(num(call.field("user_id"), 0));
        }
        call.msg = "清除成功";
        return wheatHeat(room);
    }

    /** room/manager: the room's admins ("manager") or blacklist, a page of them. */
    static Object manager(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = room(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : "blacklist".equals(call.field("event")) ? room.blacklist : room.admins) {
            list.add(card(call.store.byId(id)));
        }
        return Map.of("data", page(call, list));
    }

    /**
     * room/memberroom: makes member_id an admin ("manager", the owner only) or blacklists them
     * ("blacklist", the owner or an admin), or undoes it when they already are; a blacklisted user
     * leaves the room.
     */
    static Object memberRoom(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = managed(call);
        boolean blacklist = "blacklist".equals(call.field("event"));
        if (!blacklist && room.ownerId != call.user.id) {
            throw new ApiServer.Fail("只有房主可以设置管理员");
        }
        int member = member(call, room, "member_id");
        Set<Integer> set = blacklist ? room.blacklist : room.admins;
        if (!set.remove(member)) {
            set.add(member);
            if (blacklist) {
                room.members.remove(member);
                room.leaveSeat(member);
            }
        }
        return null;
    }

    /** room/kickout: the owner or an admin mutes ("bans") or kicks out a user for `time` minutes. */
    static Object kickOut(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = managed(call);
        int user = member(call, room, "user_id");
        long until = System.currentTimeMillis() + num(call.field("time"), 0) * 60_000L;
        if ("bans".equals(call.field("type"))) {
            room.muted.put(user, until);
            call.msg = "禁言成功";
        } else {
            room.kicked.put(user, until);
            room.members.remove(user);
            room.leaveSeat(user);
            call.msg = "已踢出房间";
        }
        return null;
    }

    /** room/sendmsg: a public chat line, unless the screen is closed or the user is muted; answers the content to send. */
    static Object sendMsg(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = room(call);
        String content = call.need("content", "请输入内容");
        if (room.screen == 0) {
            throw new ApiServer.Fail("公屏已关闭");
        }
        if (room.muted.getOrDefault(call.user.id, 0L) > System.currentTimeMillis()) {
            throw new ApiServer.Fail("你已被禁言");
        }
        return Map.of("content", content);
    }

    /** room/redpacketsend: the sender's diamonds go to to_user_id. */
    static Object redPacketSend(ApiServer.Call call) throws ApiServer.Fail {
        int money = num(call.field("money"), 0);
        if (money < 1) {
            throw new ApiServer.Fail("请输入红包金额");
        }
        Store.Account to = call.store.byId(num(call.field("to_user_id"), 0));
        if (to == null) {
            throw new ApiServer.Fail("用户不存在");
        }
        if (call.user.money < money) {
            throw new ApiServer.Fail(LOW_BALANCE);
        }
        call.user.money -= money;
        to.money += money;
        call.store.part(Wallet.class).record(call.user.id, Wallet.RED_PACKET, false, money);
        call.store.part(Wallet.class).record(to.id, Wallet.RED_PACKET_INCOME, true, money);
        call.msg = "发送成功";
        return null;
    }

    // ---------------------------------------------------------------- gifts

    /** gift/list: the catalogue; type "cp" the CP gifts, else the others, of one vip_only level when posted. */
    static Object giftList(ApiServer.Call call) {
        boolean cp = "cp".equals(call.field("type"));
        String vip = call.field("vip_only");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gift gift : GIFTS) {
            if (gift.cp() == cp && (vip.isEmpty() || String.valueOf(gift.vipOnly()).equals(vip))) {
                list.add(giftCard(gift));
            }
        }
        return Map.of("data", page(call, list));
    }

    /**
     * gift/give: gift_num of gift_id to each of receive_userid (ids, comma-separated), bought with
     * diamonds, or from the backpack when room_kind is "1". The value goes to each receiver's charm
     * and pearls, to the giver's wealth and the pair's intimacy, and in a room to the heart values
     * when they are on.
     */
    static Object give(ApiServer.Call call) throws ApiServer.Fail {
        Gifts gifts = call.store.part(Gifts.class);
        Gift gift = gift(num(call.field("gift_id"), 0));
        if (gift == null) {
            throw new ApiServer.Fail("礼物不存在");
        }
        int num = num(call.field("gift_num"), 0);
        if (num < 1) {
            throw new ApiServer.Fail("请输入赠送数量");
        }
        List<Store.Account> receivers = new ArrayList<>();
        for (String id : call.field("receive_userid").split(",")) {
            Store.Account receiver = call.store.byId(num(id, 0));
            if (receiver == null) {
                throw new ApiServer.Fail("请选择收礼人");
            }
            receivers.add(receiver);
        }
        if (gift.vipOnly() > call.user.vipLevel) {
            throw new ApiServer.Fail("开通VIP后才能赠送该礼物");
        }
        int count = num * receivers.size();
        if ("1".equals(call.field("room_kind"))) {
            Map<Integer, Integer> pack = gifts.packOf(call.user.id);
            if (pack.getOrDefault(gift.id(), 0) < count) {
                throw new ApiServer.Fail("背包礼物数量不足");
            }
            pack.merge(gift.id(), -count, Integer::sum);
            pack.remove(gift.id(), 0);
        } else {
            if (call.user.money < (long) gift.price() * count) {
                throw new ApiServer.Fail(LOW_BALANCE);
            }
            call.user.money -= (long) gift.price() * count;
            call.store.part(Wallet.class).record(call.user.id, Wallet.GIFT, false, (long) gift.price() * count);
        }
        Rooms.Room room = call.store.part(Rooms.class).rooms.get(num(call.field("room_id"), 0));
        long value = (long) gift.price() * num;
        for (Store.Account receiver : receivers) {
            gifts.given.add(new Gifts.Given(call.user.id, receiver.id, gift.id(), num, room == null ? 0 : room.id, now()));
            receiver.score += value;
            call.store.part(Wallet.class).record(receiver.id, Wallet.GIFT_INCOME, true, value);
            gifts.charm.merge(receiver.id, value, Long::sum);
            gifts.wealth.merge(call.user.id, value, Long::sum);
            receiver.charmLevel = MeRoutes.levelOf(receiver.charmLevel, gifts.charm.get(receiver.id));
            call.user.wealthLevel = MeRoutes.levelOf(call.user.wealthLevel, gifts.wealth.get(call.user.id));
            call.store.part(MeState.class).intimacy.merge(MeState.pairKey(call.user.id, receiver.id), value, Long::sum);
            if (room != null && room.heartRate == 1) {
                room.heart.merge(receiver.id, value, Long::sum);
            }
            // a guard (CP) gift makes the two a couple when neither has one
            Map<Integer, long[]> couples = call.store.part(MeState.class).couples;
            if (gift.cp() && !couples.containsKey(receiver.id) && !couples.containsKey(call.user.id)) {
                couples.put(receiver.id, new long[]{call.user.id, now()});
                couples.put(call.user.id, new long[]{receiver.id, now()});
            }
        }
        if (room != null && value >= BIG_GIFT) {
            gifts.broadcasts.add(new Gifts.Broadcast(3, call.user.id, gift.id(), num, room.id));
        }
        call.msg = "赠送成功";
        return Map.of("is_cp", gift.cp() ? "1" : "0");
    }

    /** gift/giverecord: the gifts given in room relation_id (type "room"), else the user's own, newest first. */
    static Object giveRecord(ApiServer.Call call) {
        boolean room = "room".equals(call.field("type"));
        int relation = num(call.field("relation_id"), 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gifts.Given g : call.store.part(Gifts.class).given) {
            if (room ? g.roomId() == relation : g.giver() == call.user.id) {
                list.add(0, givenCard(call.store, g));
            }
        }
        return Map.of("data", page(call, list));
    }

    /** gift/receiverecord: the gifts user_id (default: the user) received, newest first. */
    static Object receiveRecord(ApiServer.Call call) {
        int user = num(call.field("user_id"), call.user.id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gifts.Given g : call.store.part(Gifts.class).given) {
            if (g.receiver() == user) {
                list.add(0, givenCard(call.store, g));
            }
        }
        return Map.of("data", page(call, list));
    }

    /** The user's backpack gifts as the gift panels read them (for me/mypacksack's gift page). */
    static List<Map<String, Object>> pack(Store store, int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        store.part(Gifts.class).packOf(userId).forEach((id, count) -> {
            Map<String, Object> m = giftCard(gift(id));
            m.put("gift_num", count);
            list.add(m);
        });
        return list;
    }

    // ---------------------------------------------------------------- draws

    /** egg/smaahegg: one draw ("normal" or "magic") for diamonds; the prize goes to the backpack. */
    static Object smash(ApiServer.Call call) throws ApiServer.Fail {
        boolean magic = "magic".equals(call.field("type"));
        if (!magic && !"normal".equals(call.field("type"))) {
            throw new ApiServer.Fail("类型错误");
        }
        int cost = magic ? MAGIC_COST : NORMAL_COST;
        if (call.user.money < cost) {
            throw new ApiServer.Fail(LOW_BALANCE);
        }
        call.user.money -= cost;
        call.store.part(Wallet.class).record(call.user.id, Wallet.MAGIC_BALL, false, cost);
        Gifts gifts = call.store.part(Gifts.class);
        int[][] pool = magic ? MAGIC_POOL : NORMAL_POOL;
        int roll = gifts.random.nextInt(Arrays.stream(pool).mapToInt(p -> p[1]).sum());
        int prize = pool[0][0];
        for (int[] p : pool) {
            if ((roll -= p[1]) < 0) {
                prize = p[0];
                break;
            }
        }
        Gift gift = gift(prize);
        gifts.packOf(call.user.id).merge(prize, 1, Integer::sum);
        gifts.drawn.add(new Gifts.Drawn(call.user.id, prize, now()));
        if (gift.price() >= BIG_PRIZE) {
            gifts.broadcasts.add(new Gifts.Broadcast(magic ? 1 : 2, call.user.id, prize, 1, 0));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", gift.id());
        m.put("name", gift.name());
        m.put("thumbimage", "");
        m.put("price", gift.price());
        m.put("number", 1);
        return m;
    }

    /** egg/myrecord: the user's prizes, newest first. */
    static Object myRecord(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gifts.Drawn d : call.store.part(Gifts.class).drawn) {
            if (d.userId() == call.user.id) {
                Map<String, Object> m = prizeCard(gift(d.giftId()));
                m.put("createtime", d.time());
                list.add(0, m);
            }
        }
        return Map.of("data", page(call, list));
    }

    /** egg/totallist: the prizes of both pools. */
    static Object totalList(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gift gift : GIFTS) {
            if (inPool(NORMAL_POOL, gift.id()) || inPool(MAGIC_POOL, gift.id())) {
                list.add(prizeCard(gift));
            }
        }
        return Map.of("data", page(call, list));
    }

    /** egg/rulesegg: the address of the rules page (a data: page made from the costs and pools). */
    static Object rules(ApiServer.Call call) {
        StringBuilder html = new StringBuilder("<html><body><h3>规则</h3>");
        html.append("<p>普通：每次消耗").append(NORMAL_COST).append("贝壳，可抽中：").append(poolNames(NORMAL_POOL)).append("</p>");
        html.append("<p>高级：每次消耗").append(MAGIC_COST).append("贝壳，可抽中：").append(poolNames(MAGIC_POOL)).append("</p>");
        html.append("<p>抽中的礼物放入背包。</p></body></html>");
        return "data:text/html;charset=utf-8," + URLEncoder.encode(html.toString(), StandardCharsets.UTF_8).replace("+", "%20");
    }

    // ---------------------------------------------------------------- index lists

    /** index/allhostbrodecast: the broadcasts of big gifts and prizes, newest first; type "all" or one type. */
    static Object broadcasts(ApiServer.Call call) {
        String type = call.field("type");
        Rooms rooms = call.store.part(Rooms.class);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gifts.Broadcast b : call.store.part(Gifts.class).broadcasts) {
            if (!"all".equals(type) && !String.valueOf(b.type()).equals(type)) {
                continue;
            }
            Store.Account user = call.store.byId(b.userId());
            Rooms.Room room = rooms.rooms.get(b.roomId());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", b.type());
            m.put("nickname", user.nickname);
            m.put("avatar", user.avatar);
            m.put("gift_name", gift(b.giftId()).name());
            m.put("gift_img", "");
            m.put("gift_num", String.valueOf(b.num()));
            if (room != null) {
                m.put("room_id", room.id);
                m.put("room_name", room.name);
            }
            list.add(0, m);
        }
        return Map.of("data", page(call, list));
    }

    /** index/popularity: users by the value of the gifts given ("wealth") or received ("charm") in a time (day/week/total), in one room when posted. */
    static Object popularity(ApiServer.Call call) {
        boolean wealth = !"charm".equals(call.field("type"));
        int room = num(call.field("room_id"), 0);
        long from = since(call.field("time"));
        Map<Integer, Long> totals = new HashMap<>();
        for (Gifts.Given g : call.store.part(Gifts.class).given) {
            if (g.time() >= from && (room == 0 || g.roomId() == room)) {
                totals.merge(wealth ? g.giver() : g.receiver(), (long) gift(g.giftId()).price() * g.num(), Long::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        totals.entrySet().stream().sorted(Map.Entry.<Integer, Long>comparingByValue().reversed()).forEach(e -> {
            Map<String, Object> m = card(call.store.byId(e.getKey()));
            m.put("total", e.getValue() + ".00");
            m.put("wealthImage", "");
            m.put("charmImage", "");
            list.add(m);
        });
        return Map.of("data", page(call, list));
    }

    /** index/roomlist: the rooms by the value of the gifts given in them in a time (day/week/total). */
    static Object roomRanking(ApiServer.Call call) {
        Gifts gifts = call.store.part(Gifts.class);
        long from = since(call.field("time"));
        Map<Rooms.Room, Long> flows = new HashMap<>();
        for (Rooms.Room room : call.store.part(Rooms.class).rooms.values()) {
            long flow = flow(gifts, room.id, from);
            if (flow > 0) {
                flows.put(room, flow);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        flows.entrySet().stream().sorted(Map.Entry.<Rooms.Room, Long>comparingByValue().reversed()).forEach(e -> {
            Map<String, Object> m = roomCard(call.store, e.getKey(), gifts);
            m.put("totalflow", e.getValue() + ".00");
            list.add(m);
        });
        return Map.of("data", page(call, list));
    }

    // ---------------------------------------------------------------- helpers

    /** The room of room_id, or a failure. */
    private static Rooms.Room room(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = call.store.part(Rooms.class).rooms.get(num(call.field("room_id"), 0));
        if (room == null) {
            throw new ApiServer.Fail("房间不存在");
        }
        return room;
    }

    /** The room of room_id when the user is its owner or an admin, or a failure. */
    private static Rooms.Room managed(ApiServer.Call call) throws ApiServer.Fail {
        Rooms.Room room = room(call);
        if (room.ownerId != call.user.id && !room.admins.contains(call.user.id)) {
            throw new ApiServer.Fail("没有权限");
        }
        return room;
    }

    /** The user of the field, who must exist and not be the room's owner. */
    private static int member(ApiServer.Call call, Rooms.Room room, String field) throws ApiServer.Fail {
        int id = num(call.field(field), 0);
        if (call.store.byId(id) == null) {
            throw new ApiServer.Fail("用户不存在");
        }
        if (id == room.ownerId) {
            throw new ApiServer.Fail("不能对房主操作");
        }
        return id;
    }

    /** A user with a phone and a verified real name may have a room. */
    private static boolean mayCreate(Store.Account user) {
        return !user.mobile.isEmpty() && "1".equals(user.verifyStatus);
    }

    /** What room/exists and room/creatroom answer (RoomInfo). */
    private static Map<String, Object> myRoom(Store.Account user, Rooms.Room room) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", room == null ? 0 : room.id);
        m.put("is_allow", room != null || mayCreate(user) ? 1 : 0);
        m.put("is_exists", room == null ? 0 : 1);
        return m;
    }

    /** A room in a list (IndexRoomItem); room_password is only a flag here. */
    private static Map<String, Object> roomCard(Store store, Rooms.Room room, Gifts gifts) {
        List<String> avatars = new ArrayList<>();
        for (int id : room.members) {
            if (avatars.size() < 3) {
                avatars.add(store.byId(id).avatar);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", room.id);
        m.put("room_unique_id", String.valueOf(room.id));
        m.put("room_name", room.name);
        m.put("room_image", room.image);
        m.put("room_type_name", TYPES[room.typeId - 1]);
        m.put("type_ico", "");
        m.put("room_hot", hot(room, gifts));
        m.put("room_password", "0".equals(room.password) ? 0 : 1);
        m.put("userlist", avatars);
        return m;
    }

    /** A page of rooms, hottest first. */
    private static Object roomPage(ApiServer.Call call, List<Rooms.Room> rooms) {
        Gifts gifts = call.store.part(Gifts.class);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Rooms.Room room : rooms) {
            list.add(roomCard(call.store, room, gifts));
        }
        list.sort(Comparator.comparingInt(m -> -(Integer) m.get("room_hot")));
        return Map.of("data", page(call, list));
    }

    /** A room's heat: the people in it and the value of the gifts given in it. */
    private static int hot(Rooms.Room room, Gifts gifts) {
        return (int) (room.members.size() + flow(gifts, room.id, 0));
    }

    private static long flow(Gifts gifts, int roomId, long from) {
        long flow = 0;
        for (Gifts.Given g : gifts.given) {
            if (g.roomId() == roomId && g.time() >= from) {
                flow += (long) gift(g.giftId()).price() * g.num();
            }
        }
        return flow;
    }

    /** A user's public card (RoomBlackData, PopularListData). */
    private static Map<String, Object> card(Store.Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.id);
        m.put("userId", a.id);
        m.put("nickname", a.nickname);
        m.put("avatar", a.avatar);
        m.put("city", a.city);
        m.put("age", a.age);
        m.put("gender", a.gender);
        return m;
    }

    static Gift gift(int id) {
        for (Gift gift : GIFTS) {
            if (gift.id() == id) {
                return gift;
            }
        }
        return null;
    }

    /** A catalogue gift as the gift panels read it (RoomGiftData, ChatGiftListBean). */
    private static Map<String, Object> giftCard(Gift gift) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", gift.id());
        m.put("gift_id", gift.id());
        m.put("name", gift.name());
        m.put("price", String.valueOf(gift.price()));
        m.put("thumbimage", "");
        m.put("image", "");
        m.put("vip_only", gift.vipOnly());
        m.put("hotswitch", gift.hot() ? 1 : 0);
        m.put("specialswitch", gift.cp() ? 1 : 0);
        return m;
    }

    /** A gift given (GiftGiveRecordData). */
    private static Map<String, Object> givenCard(Store store, Gifts.Given g) {
        Gift gift = gift(g.giftId());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("give_user_id", g.giver());
        m.put("receive_user_id", g.receiver());
        m.put("ugu_nickname", store.byId(g.giver()).nickname);
        m.put("uru_nickname", store.byId(g.receiver()).nickname);
        m.put("giftname", gift.name());
        m.put("gift_num", String.valueOf(g.num()));
        m.put("gift_price", gift.price() + ".00");
        m.put("thumbimage", "");
        m.put("createtime", g.time());
        return m;
    }

    /** A prize (EggTotalEntity.DataBean, EggWinData). */
    private static Map<String, Object> prizeCard(Gift gift) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", gift.name());
        m.put("thumbimage", "");
        m.put("gift_price", String.valueOf(gift.price()));
        return m;
    }

    private static boolean inPool(int[][] pool, int giftId) {
        return Arrays.stream(pool).anyMatch(p -> p[0] == giftId);
    }

    private static String poolNames(int[][] pool) {
        StringBuilder names = new StringBuilder();
        for (int[] p : pool) {
            names.append(names.length() == 0 ? "" : "、").append(gift(p[0]).name());
        }
        return names.toString();
    }

    /** "1" or "0" from a posted switch, or the current value when it wasn't posted. */
    private static int flag(String value, int current) {
        return value == null || value.isEmpty() ? current : ("1".equals(value) ? 1 : 0);
    }

    /** The start (seconds) of "day" (today) or "week" (this Monday); 0 for "total". */
    private static long since(String time) {
        LocalDate today = LocalDate.now();
        LocalDate from = "day".equals(time) ? today : "week".equals(time) ? today.with(DayOfWeek.MONDAY) : null;
        return from == null ? 0 : from.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int num(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One page of the list by list_rows (default 20) and page (1-based). */
    private static <T> List<T> page(ApiServer.Call call, List<T> list) {
        int rows = num(call.field("list_rows"), 0);
        rows = rows < 1 ? 20 : rows;
        int from = (Math.max(num(call.field("page"), 1), 1) - 1) * rows;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }
}
