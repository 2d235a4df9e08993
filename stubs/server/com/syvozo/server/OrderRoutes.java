/*
 * Stand-in for the app's server: the order/ routes (OrderRequest): skills and orders. The order
 * messages of the chat are sent by the app through IM, not here.
 */
package com.syvozo.server;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
        Routes.token(t, "order/sysskills", OrderRoutes::sysSkills);
        Routes.token(t, "order/sysskillinfo", OrderRoutes::sysSkillinfo);
        Routes.token(t, "order/skillapply", OrderRoutes::skillApply);
        Routes.token(t, "order/userskills", OrderRoutes::userSkills);
        Routes.token(t, "order/userskillinfo", OrderRoutes::userSkillinfo);
        Routes.token(t, "order/skillcomments", OrderRoutes::skillComments);
        Routes.token(t, "order/skillrecommend", OrderRoutes::skillRecommend);
        Routes.token(t, "order/indexrecommend", OrderRoutes::indexRecommend);
        Routes.token(t, "order/sayhello", OrderRoutes::sayHello);
        Routes.token(t, "order/placeorder", OrderRoutes::placeOrder);
        Routes.token(t, "order/pay", OrderRoutes::pay);
        Routes.token(t, "order/details", OrderRoutes::details);
        Routes.token(t, "order/mineorderlist", OrderRoutes::mineOrderList);
        Routes.token(t, "order/cancelorder", OrderRoutes::cancelOrder);
        Routes.token(t, "order/recevinguser", OrderRoutes::recevingUser);
        Routes.token(t, "order/refund", OrderRoutes::refund);
        Routes.token(t, "order/recevingorder", OrderRoutes::recevingOrder);
        Routes.token(t, "order/confirm", OrderRoutes::confirm);
        Routes.token(t, "order/evaluateorder", OrderRoutes::evaluateOrder);
    }

    /** For tests only: an unpaid order paid from outside (the external pay that the server never sees), now waiting for the receiver. */
    public static void markPaid(Store store, int orderId) {
        Orders.Order order = store.part(Orders.class).order(orderId);
        if (order != null && order.status == 1) {
            order.status = 2;
        }
    }

    /** For tests only: the platform's review of a user skill (approved, or refused). */
    public static void review(Store store, int userSkillId, boolean approved) {
        Orders.UserSkill skill = store.part(Orders.class).userSkill(userSkillId);
        if (skill != null) {
            skill.status = approved ? 2 : 3;
        }
    }

    /** order/sysskills: the platform's skills by category (SysSkillsEntity). */
    static Object sysSkills(ApiServer.Call call) {
        Map<Integer, Map<String, Object>> categories = new LinkedHashMap<>();
        for (Orders.Skill skill : call.store.part(Orders.class).skills) {
            Map<String, Object> category = categories.computeIfAbsent(skill.pid, k -> new LinkedHashMap<>());
            category.put("name", skill.category);
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) category.computeIfAbsent("list", k -> new ArrayList<>());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", skill.id);
            item.put("skill_ico", "");
            item.put("skill_name", skill.name);
            item.put("pid", skill.pid);
            list.add(item);
        }
        return new ArrayList<>(categories.values());
    }

    /** order/sysskillinfo: a platform skill with the caller's own application of it (SysSkillinfoEntity). */
    static Object sysSkillinfo(ApiServer.Call call) throws ApiServer.Fail {
        Orders orders = call.store.part(Orders.class);
        Orders.Skill skill = orders.skill(number(call.field("skill_id"), 0));
        if (skill == null) {
            throw new ApiServer.Fail("技能不存在");
        }
        return skillInfo(skill, orders.userSkill(call.user.id, skill.id));
    }

    /** order/skillapply: applies for a skill or changes the application; it waits for the platform's review again. */
    static Object skillApply(ApiServer.Call call) throws ApiServer.Fail {
        Orders orders = call.store.part(Orders.class);
        Orders.Skill skill = orders.skill(number(call.field("skill_id"), 0));
        if (skill == null) {
            throw new ApiServer.Fail("技能不存在");
        }
        if (!"1".equals(call.user.verifyStatus)) {
            throw new ApiServer.Fail("请先完成实名认证");
        }
        String img = call.need("skill_img", "请上传技能图片");
        String voice = call.need("skill_voice", "请录制语音介绍");
        String word = call.need("word", "请输入文字介绍");
        int price = number(call.field("price"), -1);
        if (price < skill.minPrice || price > skill.maxPrice) {
            throw new ApiServer.Fail("价格不在可选范围内");
        }
        Orders.UserSkill mine = orders.userSkill(call.user.id, skill.id);
        if (mine == null) {
            mine = new Orders.UserSkill(call.store.nextId(), call.user.id, skill);
            orders.userSkills.add(mine);
        }
        mine.img = img;
        mine.voice = voice;
        mine.voiceSecond = number(call.field("voice_second"), 0);
        mine.word = word;
        mine.price = price;
        mine.status = 1;
        call.msg = "提交成功，请等待审核";
        return skillInfo(skill, mine);
    }

    /** order/userskills: a user's skills (UserSkillsEntity); others see the approved ones only. */
    static Object userSkills(ApiServer.Call call) {
        int userId = number(call.field("user_id"), call.user.id);
        List<Object> list = new ArrayList<>();
        for (Orders.UserSkill skill : call.store.part(Orders.class).userSkills) {
            if (skill.userId == userId && (skill.status == 2 || userId == call.user.id)) {
                list.add(userSkill(call.store, skill));
            }
        }
        return list;
    }

    /** order/userskillinfo: one user skill with its owner (UserSkillinfoEntity). */
    static Object userSkillinfo(ApiServer.Call call) throws ApiServer.Fail {
        Orders.UserSkill skill = visibleSkill(call, call.field("user_skill_id"));
        Store.Account owner = call.store.byId(skill.userId);
        Map<String, Object> data = card(owner);
        data.put("city", owner.city);
        data.put("on_address", 0);
        data.put("is_online", owner.token != null ? 1 : 0);
        data.put("is_follow", call.store.of(call.store.follows, call.user.id).contains(owner.id) ? 1 : 0);
        data.put("skill_name", skill.skill.name);
        data.put("img", skill.img);
        data.put("price", String.valueOf(skill.price));
        data.put("price_unit", skill.skill.unit);
        data.put("order_count", done(call.store, skill).size());
        data.put("praise_rate", praiseRate(call.store, skill));
        data.put("word", skill.word);
        data.put("voice", skill.voice);
        data.put("voice_second", skill.voiceSecond);
        return data;
    }

    /** order/skillcomments: the evaluations of a user skill's orders, newest first (SkillCommentEntity). */
    static Object skillComments(ApiServer.Call call) throws ApiServer.Fail {
        Orders.UserSkill skill = visibleSkill(call, call.field("user_skill_id"));
        List<Orders.Order> commented = new ArrayList<>();
        for (Orders.Order order : done(call.store, skill)) {
            if (order.comment != null) {
                commented.add(order);
            }
        }
        commented.sort(Comparator.comparingLong((Orders.Order order) -> order.commenttime).reversed());
        List<Object> list = new ArrayList<>();
        for (Orders.Order order : page(call, commented)) {
            Store.Account placer = call.store.byId(order.userId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("nickname", placer.nickname);
            item.put("avatar", placer.avatar);
            item.put("content", order.comment);
            item.put("level", order.level);
            item.put("createtime", order.commenttime);
            list.add(item);
        }
        return data(list);
    }

    /** order/skillrecommend: the approved offers of a skill (0: of every skill), but the user's (SkillRecommendEntity). */
    static Object skillRecommend(ApiServer.Call call) {
        int skillId = number(call.field("skill_id"), 0);
        int userId = number(call.field("user_id"), 0);
        List<Object> list = new ArrayList<>();
        for (Orders.UserSkill skill : call.store.part(Orders.class).userSkills) {
            if (skill.status == 2 && (skillId == 0 || skill.skill.id == skillId) && skill.userId != userId) {
                list.add(userSkill(call.store, skill));
            }
        }
        return data(list);
    }

    /** order/indexrecommend: other users' approved skills, the most ordered first (IndexRecommendEntity). */
    static Object indexRecommend(ApiServer.Call call) {
        List<Orders.UserSkill> skills = new ArrayList<>();
        for (Orders.UserSkill skill : call.store.part(Orders.class).userSkills) {
            if (skill.status == 2 && skill.userId != call.user.id) {
                skills.add(skill);
            }
        }
        skills.sort(Comparator.comparingInt((Orders.UserSkill skill) -> done(call.store, skill).size()).reversed());
        List<Object> list = new ArrayList<>();
        for (Orders.UserSkill skill : page(call, skills)) {
            Store.Account owner = call.store.byId(skill.userId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", skill.id);
            item.put("userId", owner.id);
            item.put("nickname", owner.nickname);
            item.put("avatar", owner.avatar);
            item.put("word", skill.word);
            item.put("skillIcoLong", "");
            item.put("orderCount", done(call.store, skill).size());
            item.put("isOnRoom", 0);
            item.put("isOnline", owner.token != null ? 1 : 0);
            list.add(item);
        }
        return data(list);
    }

    /** order/sayhello: a greeting to a skill owner from the chat; nothing is kept. */
    static Object sayHello(ApiServer.Call call) throws ApiServer.Fail {
        if (call.store.byId(number(call.field("other_user_id"), 0)) == null) {
            throw new ApiServer.Fail("用户不存在");
        }
        return null;
    }

    /** order/placeorder: an unpaid order of num times the skill's price (PlaceOrderResultBean). */
    static Object placeOrder(ApiServer.Call call) throws ApiServer.Fail {
        Orders orders = call.store.part(Orders.class);
        Orders.UserSkill skill = orders.userSkill(number(call.field("personal_skill_id"), 0));
        if (skill == null || skill.status != 2) {
            throw new ApiServer.Fail("技能不存在");
        }
        if (skill.userId == call.user.id) {
            throw new ApiServer.Fail("不能给自己下单");
        }
        int num = number(call.field("num"), 0);
        if (num < 1) {
            throw new ApiServer.Fail("请选择数量");
        }
        Orders.Order order = new Orders.Order(call.store.nextId(), skill, call.user.id, num, call.field("remark"));
        orders.orders.add(order);
        call.msg = "下单成功";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", String.valueOf(order.id));
        data.put("order_num", order.orderNum);
        return data;
    }

    /**
     * order/pay: the placer pays an unpaid order. "diamond" takes the total from the diamonds (refused
     * when too low) and the order waits for the receiver; any other way answers its pay parameters and
     * the order stays unpaid. "coupon" spends one of the caller's coupons that covers the whole total.
     */
    static Object pay(ApiServer.Call call) throws ApiServer.Fail {
        String orderNum = call.need("order_num", "订单不存在");
        Orders.Order order = null;
        for (Orders.Order o : call.store.part(Orders.class).orders) {
            if (o.orderNum.equals(orderNum) && o.userId == call.user.id) {
                order = o;
            }
        }
        if (order == null) {
            throw new ApiServer.Fail("订单不存在");
        }
        if (order.status != 1) {
            throw new ApiServer.Fail("订单已支付");
        }
        String type = call.field("pay_type");
        if (type.equals("coupon")) {
            MeRoutes.spendCoupon(call, order.totalPrice);
            order.status = 2;
            changed(call, order);
            call.msg = "支付成功";
            return null;
        }
        if (!type.equals("diamond")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pay_type", type);
            data.put("order_num", order.orderNum);
            data.put("total_price", String.valueOf(order.totalPrice));
            return data;
        }
        if (call.user.money < order.totalPrice) {
            throw new ApiServer.Fail(RoomRoutes.LOW_BALANCE);
        }
        call.user.money -= order.totalPrice;
        call.store.part(Wallet.class).record(call.user.id, Wallet.ORDER, false, order.totalPrice);
        order.status = 2;
        changed(call, order);
        call.msg = "支付成功";
        return null;
    }

    /** order/details: one order as its placer or receiver sees it, with the other party (OrderDetailsBean). */
    static Object details(ApiServer.Call call) throws ApiServer.Fail {
        Orders.Order order = order(call);
        Map<String, Object> data = row(call, order);
        data.put("user_id", order.userId);
        data.put("receive_userid", order.skill.userId);
        data.put("total_price", String.valueOf(order.totalPrice));
        data.put("remarks", order.remarks);
        data.put("reason", order.reason);
        return data;
    }

    /**
     * order/mineorderlist: the orders that the caller placed ("place") or received ("receive"), newest
     * first, status "0" for all, which the caller has now seen; with this month's income, done orders and
     * comments as a receiver (RecevingOrdersBean).
     */
    static Object mineOrderList(ApiServer.Call call) {
        boolean place = call.field("type").equals("place");
        int status = number(call.field("status"), 0);
        YearMonth month = YearMonth.now();
        long income = 0;
        int numbers = 0;
        int comments = 0;
        List<Orders.Order> mine = new ArrayList<>();
        for (Orders.Order order : call.store.part(Orders.class).orders) {
            boolean received = order.skill.userId == call.user.id;
            if (received && order.status == 4 && month.equals(month(order.finishtime))) {
                income += order.totalPrice;
                numbers++;
            }
            if (received && order.comment != null && month.equals(month(order.commenttime))) {
                comments++;
            }
            if ((place ? order.userId == call.user.id : received) && (status == 0 || order.status == status)) {
                mine.add(0, order);
                order.unseenBy = order.unseenBy == call.user.id ? 0 : order.unseenBy;
            }
        }
        List<Object> list = new ArrayList<>();
        for (Orders.Order order : page(call, mine)) {
            list.add(row(call, order));
        }
        Map<String, Object> data = data(list);
        data.put("now_month_income", String.valueOf(income));
        data.put("now_month_numbers", String.valueOf(numbers));
        data.put("now_month_comment", String.valueOf(comments));
        return data;
    }

    /** order/cancelorder: the placer cancels an unpaid or not yet taken order; a paid one is refunded. */
    static Object cancelOrder(ApiServer.Call call) throws ApiServer.Fail {
        Orders.Order order = order(call);
        check(order.userId == call.user.id && (order.status == 1 || order.status == 2));
        close(call.store, order, call.need("reason", "请选择取消原因"));
        changed(call, order);
        call.msg = "订单已取消";
        return null;
    }

    /** order/recevinguser: the receiver takes ("agree") or declines a paid order; a declined one is refunded. */
    static Object recevingUser(ApiServer.Call call) throws ApiServer.Fail {
        Orders.Order order = order(call);
        check(order.skill.userId == call.user.id && order.status == 2);
        if (call.field("status").equals("agree")) {
            order.status = 6;
            call.msg = "已接单";
        } else {
            close(call.store, order, "接单人拒绝接单");
            call.msg = "已拒绝接单";
        }
        changed(call, order);
        return null;
    }

    /** order/refund: the placer asks a refund of a taken order ("refund"), or withdraws the request ("cancel"). */
    static Object refund(ApiServer.Call call) throws ApiServer.Fail {
        Orders.Order order = order(call);
        check(order.userId == call.user.id);
        if (call.field("act").equals("refund")) {
            check(order.status == 6);
            order.reason = call.need("reason", "请选择退款原因");
            order.status = 5;
            call.msg = "已申请退款";
        } else {
            check(order.status == 5 || order.status == 7);
            order.reason = "";
            order.status = 6;
            call.msg = "已取消退款";
        }
        changed(call, order);
        return null;
    }

    /** order/recevingorder: the receiver grants ("agree": the order is cancelled and refunded) or refuses a refund. */
    static Object recevingOrder(ApiServer.Call call) throws ApiServer.Fail {
        Orders.Order order = order(call);
        check(order.skill.userId == call.user.id && order.status == 5);
        if (call.field("status").equals("agree")) {
            close(call.store, order, order.reason);
            call.msg = "已同意退款";
        } else {
            order.status = 7;
            call.msg = "已拒绝退款";
        }
        changed(call, order);
        return null;
    }

    /** order/confirm: the placer confirms a taken order done; the receiver earns its total in pearls. */
    static Object confirm(ApiServer.Call call) throws ApiServer.Fail {
        Orders.Order order = order(call);
        check(order.userId == call.user.id && order.status == 6);
        order.status = 4;
        order.finishtime = System.currentTimeMillis() / 1000;
        call.store.byId(order.skill.userId).score += order.totalPrice;
        call.store.part(Wallet.class).record(order.skill.userId, Wallet.ORDER, true, order.totalPrice);
        changed(call, order);
        call.msg = "订单已完成";
        return null;
    }

    /** order/evaluateorder: the placer's one evaluation of a done order, shown in the skill's comments. */
    static Object evaluateOrder(ApiServer.Call call) throws ApiServer.Fail {
        Orders.Order order = order(call);
        check(order.userId == call.user.id && order.status == 4 && order.comment == null);
        int level = number(call.field("level"), 0);
        if (level < 1 || level > 5) {
            throw new ApiServer.Fail("请选择评分");
        }
        order.comment = call.field("content");
        order.level = level;
        order.commenttime = System.currentTimeMillis() / 1000;
        changed(call, order);
        call.msg = "评价成功";
        return null;
    }

    /** An order ends cancelled with its reason; a paid one goes back to the placer's diamonds. */
    private static void close(Store store, Orders.Order order, String reason) {
        if (order.status != 1) {
            store.byId(order.userId).money += order.totalPrice;
            store.part(Wallet.class).record(order.userId, Wallet.ORDER, true, order.totalPrice);
        }
        order.status = 3;
        order.reason = reason;
    }

    /** The caller changed the order: it is unseen by the other side until their order list shows it. */
    private static void changed(ApiServer.Call call, Orders.Order order) {
        order.unseenBy = call.user.id == order.userId ? order.skill.userId : order.userId;
    }

    /** True while an order that the other side changed is unseen by the caller (me/unread). */
    static boolean ordersUnseen(ApiServer.Call call) {
        return call.store.part(Orders.class).orders.stream().anyMatch(order -> order.unseenBy == call.user.id);
    }

    private static void check(boolean allowed) throws ApiServer.Fail {
        if (!allowed) {
            throw new ApiServer.Fail("订单状态已变更，请刷新");
        }
    }

    /** The order of skill_order_id, for its placer or receiver only. */
    private static Orders.Order order(ApiServer.Call call) throws ApiServer.Fail {
        Orders.Order order = call.store.part(Orders.class).order(number(call.field("skill_order_id"), 0));
        if (order == null || (order.userId != call.user.id && order.skill.userId != call.user.id)) {
            throw new ApiServer.Fail("订单不存在");
        }
        return order;
    }

    /** A user skill that the caller may see: an approved one, or the caller's own. */
    private static Orders.UserSkill visibleSkill(ApiServer.Call call, String id) throws ApiServer.Fail {
        Orders.UserSkill skill = call.store.part(Orders.class).userSkill(number(id, 0));
        if (skill == null || (skill.status != 2 && skill.userId != call.user.id)) {
            throw new ApiServer.Fail("技能不存在");
        }
        return skill;
    }

    /** An order as a list row, with the other party's name and avatar (RecevingOrdersBean.DataBean). */
    private static Map<String, Object> row(ApiServer.Call call, Orders.Order order) {
        Store.Account other = call.store.byId(order.userId == call.user.id ? order.skill.userId : order.userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", order.id);
        data.put("nickname", other.nickname);
        data.put("avatar", other.avatar);
        data.put("skill_name", order.skill.skill.name);
        data.put("service_mode", "线上");
        data.put("num", String.valueOf(order.num));
        data.put("price_unit", order.skill.skill.unit);
        data.put("order_num", order.orderNum);
        data.put("status", order.status);
        data.put("is_comment", order.comment != null ? 1 : 0);
        data.put("createtime", order.createtime);
        return data;
    }

    /** A platform skill with the caller's application of it, if any (SysSkillinfoEntity). */
    private static Map<String, Object> skillInfo(Orders.Skill skill, Orders.UserSkill mine) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("skill_name", skill.name);
        data.put("skill_ico", "");
        data.put("skill_img", "");
        data.put("skill_explain", skill.explain);
        data.put("price_unit", skill.unit);
        data.put("min_price", String.valueOf(skill.minPrice));
        data.put("max_price", String.valueOf(skill.maxPrice));
        data.put("is_already", mine != null ? 1 : 0);
        data.put("voice", mine != null ? mine.voice : "");
        data.put("voice_second", mine != null ? mine.voiceSecond : 0);
        data.put("img", mine != null ? mine.img : "");
        data.put("img_url", mine != null ? mine.img : "");
        data.put("word", mine != null ? mine.word : "");
        data.put("price", String.valueOf(mine != null ? mine.price : skill.minPrice));
        return data;
    }

    /** A user skill with its owner (UserSkillsEntity). */
    private static Map<String, Object> userSkill(Store store, Orders.UserSkill skill) {
        Map<String, Object> data = card(store.byId(skill.userId));
        data.put("id", skill.id);
        data.put("user_id", skill.userId);
        data.put("skill_id", skill.skill.id);
        data.put("skill_name", skill.skill.name);
        data.put("skill_ico", "");
        data.put("price", String.valueOf(skill.price));
        data.put("price_unit", skill.skill.unit);
        data.put("word", skill.word);
        data.put("receive_number", done(store, skill).size());
        data.put("praise_rate", praiseRate(store, skill));
        data.put("status", skill.status);
        data.put("voice_second", skill.voiceSecond);
        return data;
    }

    /** A user's public card. */
    private static Map<String, Object> card(Store.Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickname", account.nickname);
        data.put("avatar", account.avatar);
        data.put("age", account.age);
        data.put("gender", account.gender);
        return data;
    }

    /** The done orders of a user skill. */
    private static List<Orders.Order> done(Store store, Orders.UserSkill skill) {
        List<Orders.Order> list = new ArrayList<>();
        for (Orders.Order order : store.part(Orders.class).orders) {
            if (order.skill == skill && order.status == 4) {
                list.add(order);
            }
        }
        return list;
    }

    /** The share of 4- and 5-star evaluations among a user skill's evaluations, e.g. "80%". */
    private static String praiseRate(Store store, Orders.UserSkill skill) {
        int all = 0;
        int good = 0;
        for (Orders.Order order : done(store, skill)) {
            if (order.comment != null) {
                all++;
                good += order.level >= 4 ? 1 : 0;
            }
        }
        return (all == 0 ? 0 : good * 100 / all) + "%";
    }

    private static YearMonth month(long seconds) {
        return YearMonth.from(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
    }

    private static Map<String, Object> data(List<Object> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", list);
        return data;
    }

    /** The page of the list that list_rows (20 by default) and the 1-based page ask for. */
    private static <T> List<T> page(ApiServer.Call call, List<T> list) {
        int rows = Math.max(number(call.field("list_rows"), 20), 1);
        int from = Math.min((Math.max(number(call.field("page"), 1), 1) - 1) * rows, list.size());
        return list.subList(from, Math.min(from + rows, list.size()));
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
