/*
 * Stand-in for the app's server: the me/ routes (MeResquest): the me tab, friends, follows, visitors, VIP, guilds, chat extras.
 */
package com.syvozo.server;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class MeRoutes {

    /** Diamonds a minute of a voice and of a video call (me/callcharge). */
    public static final int VOICE_PRICE = 10;
    public static final int VIDEO_PRICE = 20;
    /** Diamonds that a paid recharge credits for each yuan. */
    public static final int DIAMONDS_PER_YUAN = 10;

    /** Seed: the grade names of levels 1..10 (level L needs 1000*L*L energy). */
    private static final String[] LEVELS = {"青铜", "白银", "黄金", "铂金", "钻石", "星耀", "王者", "传说", "神话", "至尊"};
    /** Seed: the VIP plans (name, description, price in yuan, level), each for 30 days. */
    private static final String[][] VIP_PLANS = {
            {"月度会员", "VIP1 专属标识、进房特效，30天", "30", "1"},
            {"至尊会员", "VIP2 专属标识、进房特效、专属礼物，30天", "98", "2"}};
    private static final long VIP_DAYS = 30;
    /** Seed: the ways to pay; the name is what the pay request sends. */
    private static final String[] PAY_TYPES = {"wechat_app", "alipay_app", "alipay_pfb"};
    /** Seed: chat emojis (type 1) and room emojis (type 2). */
    private static final String[][] EMOJIS = {
            {"微笑", "大笑", "害羞", "得意", "流泪", "生气", "惊讶", "爱心"},
            {"鼓掌", "比心", "举手", "晕了", "加油", "送花"}};
    /** Seed: the dice rules' point sums and the tasks that the rules draw from. */
    private static final String[] DICE_KEYS = {"2,12", "3,11", "4,10", "5,9", "6,8", "7"};
    private static final String[] DICE_TASKS = {"真心话：说出你最近的一个小秘密", "大冒险：给对方发一段语音唱首歌",
            "给对方发一张你今天拍的照片", "夸对方三句，不能重复", "说出你最喜欢的一部电影", "接受对方的一个提问",
            "给对方讲一个笑话", "免罚一次，再来一局"};

    private static final Map<Integer, String> ART = new HashMap<>();

    private MeRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
        Routes.token(t, "me/usercenter", MeRoutes::userCenter);
        Routes.token(t, "me/mygrade", MeRoutes::myGrade);
        Routes.token(t, "me/userproperty", MeRoutes::userProperty);
        Routes.token(t, "me/verifyinfo", MeRoutes::verifyInfo);
        Routes.token(t, "me/verify", MeRoutes::verify);
        Routes.token(t, "me/follows", MeRoutes::follows);
        Routes.token(t, "me/fans", MeRoutes::fans);
        Routes.token(t, "me/addfriend", MeRoutes::addFriend);
        Routes.token(t, "me/friendnotice", MeRoutes::friendNotice);
        Routes.token(t, "me/respondfriend", MeRoutes::respondFriend);
        Routes.token(t, "me/frienduserlist", MeRoutes::friendUserList);
        Routes.token(t, "me/deletefrienduser", MeRoutes::deleteFriendUser);
        Routes.token(t, "me/blacklist", MeRoutes::blackList);
        Routes.token(t, "me/deleteblack", MeRoutes::deleteBlack);
        Routes.token(t, "me/addguests", MeRoutes::addGuests);
        Routes.token(t, "me/guests", MeRoutes::guests);
        Routes.token(t, "me/vipinfo", MeRoutes::vipInfo);
        Routes.token(t, "me/vippaytype", MeRoutes::vipPayType);
        Routes.token(t, "me/vippaytypeinfo", MeRoutes::vipPayTypeInfo);
        Routes.token(t, "me/vippayamount", MeRoutes::vipPayAmount);
        Routes.token(t, "me/emojilist", MeRoutes::emojiList);
        Routes.token(t, "me/dicerule", MeRoutes::diceRule);
        Routes.token(t, "me/myininvite", MeRoutes::myInvite);
        Routes.token(t, "me/mypacksack", MeRoutes::myPacksack);
        Routes.token(t, "me/unread", MeRoutes::unread);
        Routes.token(t, "me/liveuser", MeRoutes::liveUser);
        Routes.token(t, "me/personset", MeRoutes::personSet);
        Routes.token(t, "me/teamcaptain", MeRoutes::teamCaptain);
        Routes.token(t, "me/teaminfo", MeRoutes::teamInfo);
        Routes.token(t, "me/searchteamser", MeRoutes::searchTeamser);
        Routes.token(t, "me/teamadd", MeRoutes::teamAdd);
        Routes.token(t, "me/teamdel", MeRoutes::teamDel);
        Routes.token(t, "me/callcharge", MeRoutes::callCharge);
        Routes.token(t, "me/chatimmsg", MeRoutes::chatImMsg);
        Routes.token(t, "me/officialnotice", MeRoutes::officialNotice);
        Routes.token(t, "me/systemnotice", MeRoutes::systemNotice);
        Routes.token(t, "me/searchuser", MeRoutes::searchUser);
        Routes.token(t, "me/couponlist", MeRoutes::couponList);
        Routes.token(t, "me/cpinfo", MeRoutes::cpInfo);
        Routes.token(t, "me/intimacyvalue", MeRoutes::intimacyValue);
        Routes.token(t, "me/makefriend", MeRoutes::makeFriend);
        Routes.token(t, "me/mengxin", MeRoutes::mengXin);
        Routes.token(t, "me/platformblack", MeRoutes::platformBlack);
    }

    // ---- the me tab

    /** me/usercenter: the user's own summary (UserCenterEntity). */
    static Object userCenter(ApiServer.Call call) {
        return userCenter(call.store, call.user);
    }

    static Map<String, Object> userCenter(Store store, Store.Account a) {
        MeState.Guild guild = state(store).guildOf(a.id);
        Map<String, Object> m = card(a);
        m.put("mobile", a.mobile);
        m.put("money", String.valueOf(a.money));
        m.put("score", String.valueOf(a.score));
        m.put("token", a.token == null ? "" : a.token);
        m.put("follow_num", store.of(store.follows, a.id).size());
        m.put("fans_num", fansOf(store, a.id).size());
        m.put("visit_num", state(store).visits.getOrDefault(a.id, new LinkedHashMap<>()).size());
        m.put("guild_id", guild == null ? 0 : guild.id);
        m.put("is_guild_leader", guild != null && guild.leaderId == a.id ? 1 : 0);
        m.put("wealth_level_icon", levelIcon(true, a.wealthLevel));
        m.put("charm_level_icon", levelIcon(false, a.charmLevel));
        m.put("vip_level", vipLevel(store, a));
        return m;
    }

    /** me/mygrade: the level table of the type (wealth or charm) and the user's place in it (MyGradeEntity). */
    static Object myGrade(ApiServer.Call call) throws ApiServer.Fail {
        String type = call.field("type");
        if (!type.equals("wealth") && !type.equals("charm")) {
            throw new ApiServer.Fail("等级类型错误");
        }
        boolean wealth = type.equals("wealth");
        List<Map<String, Object>> table = new ArrayList<>();
        for (int level = 1; level <= LEVELS.length; level++) {
            table.add(Map.of("level", level, "name", LEVELS[level - 1], "min_needexp", needExp(level), "level_icon", levelIcon(wealth, level)));
        }
        int level = Math.min(wealth ? call.user.wealthLevel : call.user.charmLevel, LEVELS.length);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("level", level);
        user.put("name", level == 0 ? "暂无等级" : LEVELS[level - 1]);
        user.put("images", levelIcon(wealth, level));
        Gifts gifts = call.store.part(Gifts.class);
        user.put("wealth_exp", String.valueOf(Math.max(needExp(call.user.wealthLevel), gifts.wealth.getOrDefault(call.user.id, 0L))));
        user.put("charm_exp", String.valueOf(Math.max(needExp(call.user.charmLevel), gifts.charm.getOrDefault(call.user.id, 0L))));
        user.put("max_needexp", needExp(Math.min(level + 1, LEVELS.length)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("descripe", wealth ? "财富等级随在平台消费的贝壳累计提升，每消费1贝壳增加1点能量"
                : "魅力等级随收到礼物的价值累计提升，每收到1贝壳的礼物增加1点能量");
        data.put("levelinfo", table);
        data.put("userlevel", user);
        return data;
    }

    /** me/userproperty: the wallet's two balances (WalletEntity). */
    static Object userProperty(ApiServer.Call call) {
        return Map.of("money", String.valueOf(call.user.money), "score", String.valueOf(call.user.score));
    }

    /** me/verifyinfo: the real-name state ("1" verified, "0" under review, "2" refused, "-1" none) and the last submission. */
    static Object verifyInfo(ApiServer.Call call) {
        Map<String, String> info = state(call.store).verify.get(call.user.id);
        if (info == null) {
            info = Map.of("truename", "", "idcard", "", "aimage", "", "bimage", "", "msg", "");
        }
        String status = switch (call.user.verifyStatus) {
            case "1" -> "1";
            case "2" -> "0";
            case "-1" -> "2";
            default -> "-1";
        };
        return Map.of("verify_status", status, "info", info);
    }

    /** me/verify: submits name, ID number and both ID photos; the state goes under review. */
    static Object verify(ApiServer.Call call) throws ApiServer.Fail {
        if (call.user.verifyStatus.equals("1")) {
            throw new ApiServer.Fail("你已实名认证");
        }
        if (call.user.verifyStatus.equals("2")) {
            throw new ApiServer.Fail("实名认证信息正在审核中，请耐心等待");
        }
        Map<String, String> info = new HashMap<>();
        info.put("truename", call.need("truename", "真实姓名不能为空"));
        info.put("idcard", call.need("idcard", "请输入正确的身份证号"));
        info.put("aimage", call.need("aimage", "请上传身份证正面照"));
        info.put("bimage", call.need("bimage", "请上传身份证反面照"));
        info.put("msg", "实名认证信息正在审核中");
        state(call.store).verify.put(call.user.id, info);
        call.user.verifyStatus = "2";
        notify(call.store, call.user.id, "实名认证", "你的实名认证信息已提交，请等待审核");
        call.msg = "提交成功，请等待审核";
        return userCenter(call.store, call.user);
    }

    /** Test-only: the platform's review of a user's real-name submission. */
    public static void reviewVerify(Store store, int userId, boolean pass, String msg) {
        state(store).verify.computeIfAbsent(userId, k -> new HashMap<>()).put("msg", msg);
        store.byId(userId).verifyStatus = pass ? "1" : "-1";
        notify(store, userId, "实名认证", pass ? "你的实名认证已通过" : "你的实名认证未通过：" + msg);
    }

    // ---- follows, fans, visitors

    /** me/follows: the users whom I follow (AttentionData: user_id me, follow_id them). */
    static Object follows(ApiServer.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : latestFirst(call.store.of(call.store.follows, call.user.id))) {
            Store.Account a = call.store.byId(id);
            if (a != null) {
                Map<String, Object> m = card(a);
                m.put("user_id", call.user.id);
                m.put("follow_id", a.id);
                m.put("status", 1);
                rows.add(m);
            }
        }
        return rows(page(call, rows));
    }

    /** me/fans: the users who follow me (user_id them, follow_id me; status 1 where I follow them back). */
    static Object fans(ApiServer.Call call) {
        Set<Integer> mine = call.store.of(call.store.follows, call.user.id);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Account a : fansOf(call.store, call.user.id)) {
            Map<String, Object> m = card(a);
            m.put("follow_id", call.user.id);
            m.put("status", mine.contains(a.id) ? 1 : 0);
            rows.add(m);
        }
        return rows(page(call, rows));
    }

    /** me/addguests: I visited the user's page; my latest visit goes first in their visitors. */
    static Object addGuests(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account a = account(call, "id");
        if (a.id != call.user.id) {
            LinkedHashMap<Integer, Long> visitors = state(call.store).visits.computeIfAbsent(a.id, k -> new LinkedHashMap<>());
            visitors.remove(call.user.id);
            visitors.put(call.user.id, now());
        }
        return null;
    }

    /** me/guests: who visited my page, the latest first (VisitorData). */
    static Object guests(ApiServer.Call call) {
        LinkedHashMap<Integer, Long> visitors = state(call.store).visits.getOrDefault(call.user.id, new LinkedHashMap<>());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : latestFirst(visitors.keySet())) {
            Store.Account a = call.store.byId(id);
            if (a != null) {
                Map<String, Object> m = card(a);
                m.put("guest_id", a.id);
                m.put("createtime", visitors.get(id));
                rows.add(m);
            }
        }
        return rows(page(call, rows));
    }

    // ---- friends and the blacklist

    /**
     * me/addfriend: event "friend" asks the user to be my friend, or accepts their request when they
     * asked me first; event "blacklist" puts the user on my blacklist and ends our friendship.
     */
    static Object addFriend(ApiServer.Call call) throws ApiServer.Fail {
        Store store = call.store;
        Store.Account a = account(call, "id");
        if (a.id == call.user.id) {
            throw new ApiServer.Fail("不能对自己操作");
        }
        MeState me = state(store);
        if (call.field("event").equals("blacklist")) {
            store.of(store.blacklist, call.user.id).add(a.id);
            unfriend(store, call.user.id, a.id);
            me.requests.removeIf(r -> r.from == a.id && r.to == call.user.id || r.from == call.user.id && r.to == a.id);
            call.msg = "已加入黑名单";
            return null;
        }
        if (!call.field("event").equals("friend")) {
            throw new ApiServer.Fail("参数错误");
        }
        if (store.of(store.friends, call.user.id).contains(a.id)) {
            throw new ApiServer.Fail("你们已经是好友了");
        }
        if (store.of(store.blacklist, a.id).contains(call.user.id)) {
            throw new ApiServer.Fail("对方已将你拉黑，无法添加好友");
        }
        if (me.requests.removeIf(r -> r.from == a.id && r.to == call.user.id)) {
            befriend(store, call.user.id, a.id);
            call.msg = "已同意";
            return null;
        }
        if (me.requests.stream().noneMatch(r -> r.from == call.user.id && r.to == a.id)) {
            me.requests.add(new MeState.Request(store.nextId(), call.user.id, a.id));
        }
        call.msg = "发送邀请成功";
        return null;
    }

    /** me/friendnotice: the friend requests waiting for my answer, the latest first (id: the request). */
    static Object friendNotice(ApiServer.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (MeState.Request r : state(call.store).requests) {
            Store.Account a = call.store.byId(r.from);
            if (r.to == call.user.id && a != null) {
                Map<String, Object> m = card(a);
                m.put("id", r.id);
                rows.add(0, m);
            }
        }
        return rows(rows);
    }

    /** me/respondfriend: answers a request to me: "agree" makes us friends, "refuse" drops it. */
    static Object respondFriend(ApiServer.Call call) throws ApiServer.Fail {
        String answer = call.field("respond_status");
        if (!answer.equals("agree") && !answer.equals("refuse")) {
            throw new ApiServer.Fail("参数错误");
        }
        int id = number(call.field("id"), -1);
        MeState.Request request = state(call.store).requests.stream()
                .filter(r -> r.id == id && r.to == call.user.id).findFirst().orElse(null);
        if (request == null) {
            throw new ApiServer.Fail("好友申请不存在或已处理");
        }
        state(call.store).requests.remove(request);
        if (answer.equals("agree")) {
            befriend(call.store, call.user.id, request.from);
        }
        call.msg = answer.equals("agree") ? "已同意" : "已拒绝";
        return null;
    }

    /** me/frienduserlist: my friends (FriendUserListBean). */
    static Object friendUserList(ApiServer.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : latestFirst(call.store.of(call.store.friends, call.user.id))) {
            Store.Account a = call.store.byId(id);
            if (a != null) {
                Map<String, Object> m = card(a);
                m.put("friend_id", a.id);
                Rooms.Room room = call.store.part(Rooms.class).roomOf(a.id);
                m.put("is_onroom", room == null ? 0 : 1);
                m.put("room_id", room == null ? 0 : room.id);
                rows.add(m);
            }
        }
        return rows(page(call, rows));
    }

    /** me/deletefrienduser: ends the friendship both ways. */
    static Object deleteFriendUser(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account a = account(call, "id");
        if (!call.store.of(call.store.friends, call.user.id).contains(a.id)) {
            throw new ApiServer.Fail("对方不是你的好友");
        }
        unfriend(call.store, call.user.id, a.id);
        call.msg = "删除成功";
        return null;
    }

    /** me/blacklist: the users on my blacklist (RoomBlackData: user_id me, friend_id them). */
    static Object blackList(ApiServer.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : latestFirst(call.store.of(call.store.blacklist, call.user.id))) {
            Store.Account a = call.store.byId(id);
            if (a != null) {
                Map<String, Object> m = card(a);
                m.put("user_id", call.user.id);
                m.put("friend_id", a.id);
                rows.add(m);
            }
        }
        return rows(page(call, rows));
    }

    /** me/deleteblack: takes the user off my blacklist. */
    static Object deleteBlack(ApiServer.Call call) throws ApiServer.Fail {
        if (!call.store.of(call.store.blacklist, call.user.id).remove(number(call.field("id"), -1))) {
            throw new ApiServer.Fail("对方不在黑名单中");
        }
        call.msg = "移除成功";
        return null;
    }

    // ---- VIP and paying

    /** me/vipinfo: the user's VIP level and its end (VipPrivilegeBean). */
    static Object vipInfo(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account a = call.field("user_id").isEmpty() ? call.user : account(call, "user_id");
        Map<String, Object> m = card(a);
        m.put("vip_level", vipLevel(call.store, a));
        m.put("end_time", state(call.store).vipEnd.getOrDefault(a.id, 0L));
        return m;
    }

    /** me/vippaytype: the VIP plans (VipTypePayBean). */
    static Object vipPayType(ApiServer.Call call) {
        List<Map<String, Object>> plans = new ArrayList<>();
        for (String[] plan : VIP_PLANS) {
            plans.add(Map.of("name", plan[0], "description", plan[1], "price", plan[2], "level", plan[3]));
        }
        return plans;
    }

    /** me/vippaytypeinfo: the ways to pay (VipPayTypeInfoBean). */
    static Object vipPayTypeInfo(ApiServer.Call call) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (int i = 0; i < PAY_TYPES.length; i++) {
            types.add(Map.of("name", PAY_TYPES[i], "img", art(new Color(40 + 90 * i, 170, 230 - 90 * i).getRGB())));
        }
        return types;
    }

    /**
     * me/vippayamount: makes an unpaid order for a VIP plan (act "vip") or a recharge (act "recharge")
     * and answers what the pay type needs (PayAmountEntity): WeChat's pay JSON, Alipay's order string,
     * or the pay page. Nothing is credited until the order is paid (markPaid, tests only).
     */
    static Object vipPayAmount(ApiServer.Call call) throws ApiServer.Fail {
        String act = call.field("act"), type = call.field("type");
        if (!act.equals("vip") && !act.equals("recharge")) {
            throw new ApiServer.Fail("参数错误");
        }
        if (!Arrays.asList(PAY_TYPES).contains(type)) {
            throw new ApiServer.Fail("请选择支付方式");
        }
        double amount = decimal(call.field("amount"));
        if (amount <= 0) {
            throw new ApiServer.Fail("金额错误");
        }
        int level = 0;
        if (act.equals("vip")) {
            for (String[] plan : VIP_PLANS) {
                if (plan[3].equals(call.field("vip_level")) && Double.parseDouble(plan[2]) == amount) {
                    level = Integer.parseInt(plan[3]);
                }
            }
            if (level == 0) {
                throw new ApiServer.Fail("会员套餐不存在");
            }
        }
        MeState.PayOrder order = new MeState.PayOrder("P" + call.store.nextId(), call.user.id, act, amount, level);
        state(call.store).orders.put(order.num, order);
        String data = "";
        if (type.equals("wechat_app")) {
            Map<String, String> pay = new LinkedHashMap<>();
            pay.put("appid", "");
            pay.put("partnerid", "");
            pay.put("prepayid", order.num);
            pay.put("timestamp", String.valueOf(now()));
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("package", "Sign=WXPay");
            pay.put("sign", "");
            data = new Gson().toJson(pay);
        } else if (type.equals("alipay_app")) {
            data = "out_trade_no=" + order.num + "&total_amount=" + call.field("amount") + "&subject=" + act;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("order_num", order.num);
        m.put("data", data);
        m.put("pay_url", data.isEmpty() ? "http://pay.example/h5?order_num=" + order.num : "");
        return m;
    }

    /** Test-only: the order is paid; a recharge credits its diamonds, a VIP plan starts or lengthens the VIP. */
    public static void markPaid(Store store, String orderNum) {
        MeState.PayOrder order = state(store).orders.get(orderNum);
        if (order == null || order.paid) {
            return;
        }
        order.paid = true;
        Store.Account a = store.byId(order.userId);
        if (order.act.equals("recharge")) {
            a.money += Math.round(order.amount * DIAMONDS_PER_YUAN);
            store.part(Wallet.class).record(a.id, Wallet.RECHARGE, true, Math.round(order.amount * DIAMONDS_PER_YUAN));
            notify(store, a.id, "充值成功", "你已成功充值" + Math.round(order.amount * DIAMONDS_PER_YUAN) + "贝壳");
        } else {
            long end = Math.max(now(), state(store).vipEnd.getOrDefault(a.id, 0L)) + VIP_DAYS * 86400;
            state(store).vipEnd.put(a.id, end);
            a.vipLevel = Math.max(vipLevel(store, a), order.vipLevel);
            notify(store, a.id, "会员开通成功", "你已开通VIP" + a.vipLevel + "，有效期至" + date(end));
        }
    }

    // ---- chat extras

    /** me/emojilist: the emojis of a type (1 chat, 2 room). */
    static Object emojiList(ApiServer.Call call) {
        int type = call.field("type").equals("2") ? 1 : 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < EMOJIS[type].length; i++) {
            rows.add(Map.of("id", type * 100 + i + 1, "name", EMOJIS[type][i], "image", art(Color.HSBtoRGB(i / 8f, 0.6f, 0.95f))));
        }
        if (type == 1) {
            // the seat games, which the room knows by their pictures' file names
            rows.add(Map.of("id", 190, "name", "骰子", "image", call.url + "art/f0c040.png?shaizi.png"));
            rows.add(Map.of("id", 191, "name", "猜数字", "image", call.url + "art/40c0f0.png?yaoshuzi.png"));
        }
        return rows(page(call, rows));
    }

    /** me/dicerule: a task for each group of point sums, drawn anew on each call (DiceRuleBean). */
    static Object diceRule(ApiServer.Call call) {
        List<String> tasks = new ArrayList<>(Arrays.asList(DICE_TASKS));
        Collections.shuffle(tasks);
        List<Map<String, Object>> rules = new ArrayList<>();
        for (int i = 0; i < DICE_KEYS.length; i++) {
            rules.add(Map.of("key", DICE_KEYS[i], "desciption", tasks.get(i)));
        }
        return rules;
    }

    /** me/chatimmsg: checks a message to a user: refused when they blocked me or take no messages from strangers. */
    static Object chatImMsg(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account to = account(call, "to_user_id");
        if (call.store.of(call.store.blacklist, to.id).contains(call.user.id)) {
            throw new ApiServer.Fail("对方已将你拉黑");
        }
        if (!call.store.of(call.store.friends, call.user.id).contains(to.id) && state(call.store).settings(to.id).receive_message == 1) {
            throw new ApiServer.Fail("对方不接收陌生人消息，请先添加好友");
        }
        return Map.of("content", call.field("content"));
    }

    /**
     * me/callcharge: the nodes of a call that I place: "launch" needs a minute's price in my balance,
     * "connect" and each "deduction" move a minute's price from me to the callee, "hangup" ends it.
     */
    static Object callCharge(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account to = account(call, "to_user_id");
        if (to.id == call.user.id) {
            throw new ApiServer.Fail("不能呼叫自己");
        }
        MeState me = state(call.store);
        MeState.Talk talk = me.calls.get(call.user.id);
        String node = call.field("process_node");
        if (node.equals("launch")) {
            int price = call.field("type").equals("video") ? VIDEO_PRICE : VOICE_PRICE;
            if (call.store.of(call.store.blacklist, to.id).contains(call.user.id)) {
                throw new ApiServer.Fail("对方已将你拉黑");
            }
            if (call.user.money < price) {
                throw new ApiServer.Fail("余额不足，请充值");
            }
            talk = new MeState.Talk(to.id, price);
            me.calls.put(call.user.id, talk);
        } else if (talk == null || talk.to != to.id) {
            throw new ApiServer.Fail("通话不存在");
        } else if (node.equals("connect") || node.equals("deduction")) {
            if (call.user.money < talk.price) {
                me.calls.remove(call.user.id);
                throw new ApiServer.Fail("余额不足，请充值");
            }
            call.user.money -= talk.price;
            to.money += talk.price;
            call.store.part(Wallet.class).record(call.user.id, Wallet.CHAT, false, talk.price);
            call.store.part(Wallet.class).record(to.id, Wallet.CHAT, true, talk.price);
            talk.minutes++;
        } else if (node.equals("hangup")) {
            me.calls.remove(call.user.id);
        } else {
            throw new ApiServer.Fail("参数错误");
        }
        return Map.of("price", talk.price, "minutes", talk.minutes, "money", String.valueOf(call.user.money));
    }

    /** me/intimacyvalue: the intimacy energy between me and the user (ChatImIntimacyBean). */
    static Object intimacyValue(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account a = account(call, "user_id");
        return Map.of("user_energy", String.valueOf(state(call.store).intimacy.getOrDefault(MeState.pairKey(call.user.id, a.id), 0L)));
    }

    /** me/cpinfo: the user (be_user_info), their CP partner and the couple's days and intimacy, or no partner (CpInfoBean). */
    static Object cpInfo(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account a = account(call, "be_user_id");
        MeState me = state(call.store);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("be_user_info", card(a));
        long[] couple = me.couples.get(a.id);
        Store.Account partner = couple == null ? null : call.store.byId((int) couple[0]);
        if (partner != null) {
            data.put("becp_user_info", card(partner));
            data.put("couple_info", Map.of("build_days", (now() - couple[1]) / 86400 + 1,
                    "company_value", String.valueOf(me.intimacy.getOrDefault(MeState.pairKey(a.id, partner.id), 0L))));
        }
        return data;
    }

    /** me/myininvite: my invite link. */
    static Object myInvite(ApiServer.Call call) {
        return Map.of("invite_url", "http://invite.example/register?code=" + call.user.id);
    }

    /** me/mypacksack: my backpack entries of a type: props (head, car, bubble) or gifts. */
    static Object myPacksack(ApiServer.Call call) {
        String type = call.field("type");
        if (type.equals("gift")) {
            return rows(page(call, RoomRoutes.pack(call.store, call.user.id)));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Props.Item item : call.store.part(Props.class).items) {
            if (item.user_id != call.user.id || !item.type.equals(type)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", item.id);
            m.put("gift_id", item.prop_id);
            m.put("thumbimage", item.prop_thumbimage);
            m.put("prop_thumbimage", item.prop_thumbimage);
            m.put("image", item.prop_image);
            m.put("status", item.expired() ? 2 : item.status);
            m.put("endtime", item.endtime);
            rows.add(m);
        }
        return rows(page(call, rows));
    }

    /** me/liveuser: my friends who are in an open room now, with that room (MsgLiveBean). */
    static Object liveUser(ApiServer.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : latestFirst(call.store.of(call.store.friends, call.user.id))) {
            Rooms.Room room = call.store.part(Rooms.class).roomOf(id);
            if (room != null) {
                Map<String, Object> m = card(call.store.byId(id));
                m.put("room_id", room.id);
                rows.add(m);
            }
        }
        return rows(page(call, rows));
    }

    // ---- notices

    /**
     * me/unread: 1 where the official or system notices, the likes and comments on my posts, or my orders
     * that the other side changed have something that I haven't opened (UnReadBean).
     */
    static Object unread(ApiServer.Call call) {
        MeState me = state(call.store);
        long[] read = me.noticeRead.getOrDefault(call.user.id, new long[]{-1, -1});
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("notice_status", lastSeq(officialNotices(me)) > read[0] ? 1 : 0);
        m.put("msg_status", lastSeq(me.systemNotices.getOrDefault(call.user.id, List.of())) > read[1] ? 1 : 0);
        m.put("bbs_aboutme_status", DynamicRoutes.aboutMeUnread(call) ? 1 : 0);
        m.put("order_status", OrderRoutes.ordersUnseen(call) ? 1 : 0);
        return m;
    }

    /** me/officialnotice: the platform's notices, the latest first; they count as read. */
    static Object officialNotice(ApiServer.Call call) {
        return notices(call, officialNotices(state(call.store)), 0);
    }

    /** me/systemnotice: my system notices, the latest first; they count as read. */
    static Object systemNotice(ApiServer.Call call) {
        return notices(call, state(call.store).systemNotices.getOrDefault(call.user.id, List.of()), 1);
    }

    /** Adds a system notice for the user. */
    static void notify(Store store, int userId, String title, String content) {
        state(store).systemNotices.computeIfAbsent(userId, k -> new ArrayList<>()).add(notice(store, title, content));
    }

    // ---- settings

    /** me/personset: the four switches of the settings page ("true" = 1). */
    static Object personSet(ApiServer.Call call) {
        MeState.Settings s = state(call.store).settings(call.user.id);
        s.receive_message = flag(call, "receive_message");
        s.on_address = flag(call, "on_address");
        s.alert_message = flag(call, "alert_message");
        s.allow_room = flag(call, "allow_room");
        call.msg = "设置成功";
        return null;
    }

    // ---- guilds

    /** Test-only: the platform makes the user the leader of a new guild; answers its id. */
    public static int makeGuild(Store store, int leaderId, String name) {
        MeState.Guild guild = new MeState.Guild(store.nextId(), leaderId, name);
        state(store).guilds.put(guild.id, guild);
        return guild.id;
    }

    /** me/teamcaptain: the flows of the guild that I lead, all and of this day, week and month (TeamCaptainBean). */
    static Object teamCaptain(ApiServer.Call call) throws ApiServer.Fail {
        MeState.Guild guild = ledGuild(call);
        long now = now();
        long[] since = {0, now - 86400, now - 7 * 86400, now - 30 * 86400};
        long[] members = new long[4], leader = new long[4];
        for (long[] flow : guild.flows) {
            for (int i = 0; i < 4; i++) {
                if (flow[0] >= since[i]) {
                    (flow[1] == guild.leaderId ? leader : members)[i] += flow[2];
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guild_name", guild.name);
        m.put("guild_total_flow", String.valueOf(members[0] + leader[0]));
        m.put("guild_today_member_flow", String.valueOf(members[1]));
        m.put("guild_week_member_flow", String.valueOf(members[2]));
        m.put("guild_month_member_flow", String.valueOf(members[3]));
        m.put("guild_today_leader_flow", String.valueOf(leader[1]));
        m.put("guild_week_leader_flow", String.valueOf(leader[2]));
        m.put("guild_month_leader_flow", String.valueOf(leader[3]));
        return m;
    }

    /** me/teaminfo: my guild's leader and its members (TeamInfoBean). */
    static Object teamInfo(ApiServer.Call call) throws ApiServer.Fail {
        MeState.Guild guild = state(call.store).guildOf(call.user.id);
        if (guild == null) {
            throw new ApiServer.Fail("你还没有加入公会");
        }
        Map<String, Object> leader = card(call.store.byId(guild.leaderId));
        leader.put("guild_name", guild.name);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : latestFirst(guild.members)) {
            rows.add(card(call.store.byId(id)));
        }
        Map<String, Object> data = rows(page(call, rows));
        data.put("guild_leader", leader);
        return data;
    }

    /** me/searchteamser: users by id or nickname, to add to my guild (TeamSearchEntity). */
    static Object searchTeamser(ApiServer.Call call) throws ApiServer.Fail {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Account a : search(call, call.need("user_id", "搜索内容不能为空"))) {
            Map<String, Object> m = card(a);
            m.put("room_online_status", onlineStatus(call.store, a));
            rows.add(m);
        }
        return rows;
    }

    /** me/teamadd: the leader adds a user who is in no guild. */
    static Object teamAdd(ApiServer.Call call) throws ApiServer.Fail {
        MeState.Guild guild = ledGuild(call);
        Store.Account a = account(call, "user_id");
        if (state(call.store).guildOf(a.id) != null) {
            throw new ApiServer.Fail("该用户已加入公会");
        }
        guild.members.add(a.id);
        notify(call.store, a.id, "公会通知", "你已加入公会「" + guild.name + "」");
        call.msg = "添加成功";
        return null;
    }

    /** me/teamdel: the leader removes a member. */
    static Object teamDel(ApiServer.Call call) throws ApiServer.Fail {
        MeState.Guild guild = ledGuild(call);
        int id = number(call.field("user_id"), -1);
        if (!guild.members.remove(id)) {
            throw new ApiServer.Fail("该用户不是公会成员");
        }
        notify(call.store, id, "公会通知", "你已被移出公会「" + guild.name + "」");
        call.msg = "移除成功";
        return null;
    }

    // ---- finding people

    /** me/searchuser: users by id or nickname (SearchAddUserBean). */
    static Object searchUser(ApiServer.Call call) throws ApiServer.Fail {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Account a : search(call, call.need("keyword", "搜索内容不能为空"))) {
            rows.add(card(a));
        }
        return rows(rows);
    }

    /**
     * me/makefriend: other users to meet, by gender ("man"/"woman") and age range; select_type "city"
     * keeps my city, "newstar" puts the most charming first, others the newest first (MakeFriendBean).
     */
    static Object makeFriend(ApiServer.Call call) {
        String gender = call.field("gender"), type = call.field("select_type");
        int min = number(call.field("min_age"), 0), max = number(call.field("max_age"), Integer.MAX_VALUE);
        List<Store.Account> found = new ArrayList<>();
        for (Store.Account a : others(call)) {
            if ((gender.equals("man") && a.gender != 0) || (gender.equals("woman") && a.gender != 1) || a.age < min || a.age > max
                    || (type.equals("city") && (a.city.isEmpty() || !a.city.equals(call.user.city)))) {
                continue;
            }
            found.add(a);
        }
        if (type.equals("newstar")) {
            found.sort(Comparator.comparingInt((Store.Account a) -> a.charmLevel).reversed());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Account a : found) {
            Map<String, Object> m = card(a);
            m.put("charm_image", levelIcon(false, a.charmLevel));
            m.put("wealth_image", levelIcon(true, a.wealthLevel));
            m.put("verifystatus", a.verifyStatus.equals("1") ? 1 : 0);
            m.put("vip_level", vipLevel(call.store, a));
            m.put("video_price", String.valueOf(VIDEO_PRICE));
            List<Map<String, Object>> photos = new ArrayList<>();
            for (Posts.Photo photo : call.store.part(Posts.class).photos) {
                if (photo.userId == a.id && photo.type.equals("image")) {
                    photos.add(Map.of("file_path_image", photo.path));
                }
            }
            m.put("file_path_image", photos);
            m.put("room_online_status", onlineStatus(call.store, a));
            rows.add(m);
        }
        return rows(page(call, rows));
    }

    /** me/mengxin: the newest users (MengxinData). */
    static Object mengXin(ApiServer.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Account a : others(call)) {
            rows.add(card(a));
        }
        return rows(page(call, rows));
    }

    /** me/couponlist: my coupons, of a type when one is given (CouponInfoBean). */
    static Object couponList(ApiServer.Call call) {
        String type = call.field("type");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> coupon : state(call.store).coupons.getOrDefault(call.user.id, List.of())) {
            if (type.isEmpty() || type.equals(String.valueOf(coupon.get("type")))) {
                rows.add(coupon);
            }
        }
        return rows(page(call, rows));
    }

    /** Spends one of the caller's coupons (user_coupon_id) on a payment of the total, which it must cover. */
    static void spendCoupon(ApiServer.Call call, long total) throws ApiServer.Fail {
        List<Map<String, Object>> mine = state(call.store).coupons.getOrDefault(call.user.id, new ArrayList<>());
        Map<String, Object> coupon = null;
        for (Map<String, Object> c : mine) {
            if (String.valueOf(c.get("id")).equals(call.field("user_coupon_id")) && ((Number) c.get("coupon_money")).longValue() >= total) {
                coupon = c;
            }
        }
        if (coupon == null) {
            throw new ApiServer.Fail("抵用券不可用");
        }
        int left = ((Number) coupon.get("coupon_num")).intValue() - 1;
        if (left > 0) {
            coupon.put("coupon_num", left);
        } else {
            mine.remove(coupon);
        }
    }

    /** me/platformblack: the users whom the platform bans now, with the ban's end (PlatformBlackBean). */
    static Object platformBlack(ApiServer.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Long> ban : state(call.store).bans.entrySet()) {
            Store.Account a = call.store.byId(ban.getKey());
            if (a != null && ban.getValue() > now()) {
                Map<String, Object> m = card(a);
                m.put("forbidtime", date(ban.getValue()));
                rows.add(m);
            }
        }
        return rows;
    }

    // ---- helpers

    static MeState state(Store store) {
        return store.part(MeState.class);
    }

    /** A user's public card: the fields that the lists show of a user. */
    static Map<String, Object> card(Store.Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("user_id", a.id);
        m.put("unique_id", a.id);
        m.put("nickname", a.nickname);
        m.put("avatar", a.avatar);
        m.put("gender", a.gender);
        m.put("age", a.age);
        m.put("bio", a.bio);
        m.put("city", a.city);
        m.put("vip_level", a.vipLevel);
        return m;
    }

    /** The user's VIP level; a VIP whose end passed is over. */
    static int vipLevel(Store store, Store.Account a) {
        Long end = state(store).vipEnd.get(a.id);
        if (end != null && end <= now()) {
            a.vipLevel = 0;
        }
        return a.vipLevel;
    }

    /** The icon of a wealth or charm level ("" below level 1): a plain placeholder of its own colour. */
    static String levelIcon(boolean wealth, int level) {
        if (level <= 0) {
            return "";
        }
        int step = Math.min(level, LEVELS.length) * 18;
        return art(wealth ? new Color(255, 220 - step, 40).getRGB() : new Color(240, 80, 250 - step).getRGB());
    }

    private static long needExp(int level) {
        return 1000L * level * level;
    }

    /** The highest level whose experience the user has reached (no lower than the level held). */
    static int levelOf(int level, long exp) {
        while (level < LEVELS.length && needExp(level + 1) <= exp) {
            level++;
        }
        return level;
    }

    /** A solid square of the colour as a PNG data URI (Glide loads those): the art of seed items. */
    private static synchronized String art(int rgb) {
        return ART.computeIfAbsent(rgb, k -> {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
        });
    }

    /** Online = signed in; in a room = in an open room now; on the phone = in a call that is launched and not hung up. */
    static Map<String, Object> onlineStatus(Store store, Store.Account a) {
        Rooms.Room room = store.part(Rooms.class).roomOf(a.id);
        boolean onPhone = state(store).calls.containsKey(a.id) || state(store).calls.values().stream().anyMatch(talk -> talk.to == a.id);
        return Map.of("is_online", a.token != null ? 1 : 0, "is_onphone", onPhone ? 1 : 0, "is_onroom", room == null ? 0 : 1, "room_id", room == null ? 0 : room.id);
    }

    private static List<Store.Account> fansOf(Store store, int userId) {
        List<Store.Account> fans = new ArrayList<>();
        for (Store.Account a : store.accounts()) {
            if (a.id != userId && store.of(store.follows, a.id).contains(userId)) {
                fans.add(0, a);
            }
        }
        return fans;
    }

    /** Every user but me, the newest first. */
    private static List<Store.Account> others(ApiServer.Call call) {
        List<Store.Account> others = new ArrayList<>();
        for (Store.Account a : call.store.accounts()) {
            if (a.id != call.user.id) {
                others.add(0, a);
            }
        }
        return others;
    }

    /** Other users whose id is the text or whose nickname holds it. */
    private static List<Store.Account> search(ApiServer.Call call, String text) {
        List<Store.Account> found = new ArrayList<>();
        for (Store.Account a : others(call)) {
            if (String.valueOf(a.id).equals(text) || a.nickname.contains(text)) {
                found.add(a);
            }
        }
        return found;
    }

    private static MeState.Guild ledGuild(ApiServer.Call call) throws ApiServer.Fail {
        MeState.Guild guild = state(call.store).guildOf(call.user.id);
        if (guild == null || guild.leaderId != call.user.id) {
            throw new ApiServer.Fail("你不是公会会长");
        }
        return guild;
    }

    private static void befriend(Store store, int a, int b) {
        store.of(store.friends, a).add(b);
        store.of(store.friends, b).add(a);
    }

    private static void unfriend(Store store, int a, int b) {
        store.of(store.friends, a).remove(b);
        store.of(store.friends, b).remove(a);
    }

    /** The account whose id is the field, or a failure. */
    private static Store.Account account(ApiServer.Call call, String field) throws ApiServer.Fail {
        Store.Account a = call.store.byId(number(call.field(field), -1));
        if (a == null) {
            throw new ApiServer.Fail("用户不存在");
        }
        return a;
    }

    private static List<Map<String, Object>> officialNotices(MeState me) {
        if (me.officialNotices.isEmpty()) {
            // Seed: the platform's first notice (no screen of the app writes them).
            me.officialNotices.add(Map.of("title", "欢迎来到语音派对", "content", "在这里认识新朋友，一起开黑聊天。请遵守社区规范，文明交流。",
                    "image", "", "type", 0, "createtime", now(), "seq", 0L));
        }
        return me.officialNotices;
    }

    private static Map<String, Object> notice(Store store, String title, String content) {
        return Map.of("title", title, "content", content, "image", "", "type", 0, "createtime", now(), "seq", (long) store.nextId());
    }

    private static long lastSeq(List<Map<String, Object>> notices) {
        long last = -1;
        for (Map<String, Object> notice : notices) {
            last = Math.max(last, (Long) notice.get("seq"));
        }
        return last;
    }

    private static Object notices(ApiServer.Call call, List<Map<String, Object>> notices, int kind) {
        state(call.store).noticeRead.computeIfAbsent(call.user.id, k -> new long[]{-1, -1})[kind] = lastSeq(notices);
        List<Map<String, Object>> rows = new ArrayList<>(notices);
        Collections.reverse(rows);
        return rows(page(call, rows));
    }

    /** The ids of a relation set (added in order), the latest first. */
    private static List<Integer> latestFirst(java.util.Collection<Integer> ids) {
        List<Integer> list = new ArrayList<>(ids);
        Collections.reverse(list);
        return list;
    }

    /** The page (list_rows a page, page from 1) of a list. */
    static <T> List<T> page(ApiServer.Call call, List<T> all) {
        int rows = Math.max(1, number(call.field("list_rows"), 20));
        int from = Math.min(all.size(), (Math.max(1, number(call.field("page"), 1)) - 1) * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    /** The {"data": [...]} that the list beans read. */
    static Map<String, Object> rows(List<?> rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", rows);
        return data;
    }

    private static int flag(ApiServer.Call call, String field) {
        return call.field(field).equals("true") ? 1 : 0;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static double decimal(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
