/*
 * Stand-in for the app's server: the state of the me/ area (MeRoutes): friend requests, visitors,
 * personal settings, real-name submissions, VIP ends and pay orders, guilds, calls,
 * notices, coupons, CP couples and intimacy, platform bans. Reached with store.part(MeState.class);
 * other areas read and fill the parts that their endpoints touch (intimacy, guild flows).
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MeState {

    /** A friend request, waiting for the answer of its receiver. */
    public static final class Request {
        public final int id, from, to;

        Request(int id, int from, int to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    /** The switches of a user's settings page (me/personset): 1 where the app posted true. */
    public static final class Settings {
        /** 1: refuses messages from strangers. */
        public int receive_message;
        /** 1: hides the location. */
        public int on_address;
        /** 1: no message alerts. */
        public int alert_message;
        /** 1: others may follow the user into rooms. */
        public int allow_room = 1;
    }

    /** A VIP or recharge pay order (me/vippayamount); it stays unpaid unless a test marks it paid. */
    public static final class PayOrder {
        public final String num;
        public final int userId;
        /** "vip" or "recharge". */
        public final String act;
        public final double amount;
        public final int vipLevel;
        public boolean paid;

        PayOrder(String num, int userId, String act, double amount, int vipLevel) {
            this.num = num;
            this.userId = userId;
            this.act = act;
            this.amount = amount;
            this.vipLevel = vipLevel;
        }
    }

    /** A guild: its leader and members (the leader not among them), and the flows of takings in it. */
    public static final class Guild {
        public final int id, leaderId;
        public final String name;
        public final Set<Integer> members = new LinkedHashSet<>();
        /** {time in seconds, user id, amount} of each taking of a member or the leader. */
        public final List<long[]> flows = new ArrayList<>();

        Guild(int id, int leaderId, String name) {
            this.id = id;
            this.leaderId = leaderId;
            this.name = name;
        }
    }

    /** A call that its caller launched (me/callcharge): the callee, the price a minute, the minutes paid. */
    static final class Talk {
        final int to, price;
        int minutes;

        Talk(int to, int price) {
            this.to = to;
            this.price = price;
        }
    }

    public final List<Request> requests = new ArrayList<>();
    /** Visited user id -> visitor id -> last visit (seconds), the latest last. */
    public final Map<Integer, LinkedHashMap<Integer, Long>> visits = new HashMap<>();
    public final Map<Integer, Settings> settings = new HashMap<>();
    /** The last real-name submission of a user: truename, idcard, aimage, bimage, msg (the review's word). */
    public final Map<Integer, Map<String, String>> verify = new HashMap<>();
    /** The end of a user's VIP, in seconds. */
    public final Map<Integer, Long> vipEnd = new HashMap<>();
    public final Map<String, PayOrder> orders = new LinkedHashMap<>();
    public final Map<Integer, Guild> guilds = new LinkedHashMap<>();
    final Map<Integer, Talk> calls = new HashMap<>();
    /** Official notices (for everyone) and each user's system notices: title, content, image, type, createtime, seq. */
    public final List<Map<String, Object>> officialNotices = new ArrayList<>();
    public final Map<Integer, List<Map<String, Object>>> systemNotices = new HashMap<>();
    /** The last notice seq that a user has seen in the official and system lists. */
    final Map<Integer, long[]> noticeRead = new HashMap<>();
    /** A user's coupons: id, type, coupon_name, coupon_money, coupon_num, createtime. */
    public final Map<Integer, List<Map<String, Object>>> coupons = new HashMap<>();
    /** CP couples, both ways: user id -> {partner id, since (seconds)}. */
    public final Map<Integer, long[]> couples = new HashMap<>();
    /** Intimacy energy between two users, by pairKey. */
    public final Map<String, Long> intimacy = new HashMap<>();
    /** Platform bans: user id -> end (seconds). */
    public final Map<Integer, Long> bans = new LinkedHashMap<>();

    public Settings settings(int userId) {
        return settings.computeIfAbsent(userId, k -> new Settings());
    }

    /** The guild that the user leads or belongs to, or null. */
    public Guild guildOf(int userId) {
        for (Guild guild : guilds.values()) {
            if (guild.leaderId == userId || guild.members.contains(userId)) {
                return guild;
            }
        }
        return null;
    }

    public static String pairKey(int a, int b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }
}
