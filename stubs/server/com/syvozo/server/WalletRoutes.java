/*
 * Stand-in for the app's server: the wallet/ and propstore/ routes (WalletRequest, PropstoreRequest): balances, recharge, withdrawal, the mall.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletRoutes {

    /** Pearls a diamond costs in an exchange, and pearls a yuan costs in a withdrawal. */
    private static final int EXCHANGE_RATE = 1, WITHDRAWAL_RATE = 10;
    private static final int[] EXCHANGES = {100, 500, 1000, 5000};
    private static final int[] WITHDRAWALS = {100, 500, 1000, 5000};
    /** Recharge amounts: yuan and the diamonds that they buy. */
    private static final int[][] RECHARGES = {{6, 60}, {30, 300}, {98, 980}, {298, 2980}};

    /** A prop of the dress-up mall: a price in diamonds a day; getMethod 0 bought, else won in activities; vipOnly 1 for VIPs. */
    private static final class Prop {
        final int id;
        final String type;
        final String name;
        final String color;
        final int price;
        final int getMethod;
        final int vipOnly;

        Prop(int id, String type, String name, String color, int price, int getMethod, int vipOnly) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.color = color;
            this.price = price;
            this.getMethod = getMethod;
            this.vipOnly = vipOnly;
        }
    }

    private static final List<Prop> MALL = List.of(
            new Prop(1, "head", "星光头饰", "ffd700", 5, 0, 0),
            new Prop(2, "head", "王者头饰", "c0392b", 20, 0, 1),
            new Prop(3, "car", "蓝色跑车", "2e86de", 10, 0, 0),
            new Prop(4, "car", "限定座驾", "8e44ad", 30, 1, 0),
            new Prop(5, "bubble", "粉色气泡", "ff9ff3", 3, 0, 0),
            new Prop(6, "bubble", "绿色气泡", "1dd1a1", 3, 0, 0));

    private WalletRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
        Routes.token(t, "wallet/diamondsinfo", WalletRoutes::diamondsInfo);
        Routes.token(t, "wallet/diamondslist", WalletRoutes::diamondsList);
        Routes.token(t, "wallet/diamondsscore", WalletRoutes::diamondsScore);
        Routes.token(t, "wallet/rechargenumlist", WalletRoutes::rechargeNumList);
        Routes.token(t, "wallet/withdrawallist", WalletRoutes::withdrawalList);
        Routes.token(t, "wallet/withdrawalaccount", WalletRoutes::withdrawalAccount);
        Routes.token(t, "wallet/withdrawalaccountinfo", call -> call.store.part(Wallet.class).account(call.user.id));
        Routes.token(t, "wallet/withdrawal", WalletRoutes::withdrawal);
        Routes.token(t, "wallet/withdrawalrecord", WalletRoutes::withdrawalRecord);
        Routes.token(t, "propstore/list", WalletRoutes::propstoreList);
        Routes.token(t, "propstore/buy", WalletRoutes::propstoreBuy);
        Routes.token(t, "propstore/user", WalletRoutes::propstoreUser);
    }

    /** The field as a positive whole number, or a failure with the message. */
    private static int amount(ApiServer.Call call, String name, String message) throws ApiServer.Fail {
        String value = call.field(name).trim();
        if (!value.matches("\\d{1,9}") || Integer.parseInt(value) == 0) {
            throw new ApiServer.Fail(message);
        }
        return Integer.parseInt(value);
    }

    /** wallet/diamondsinfo: my wallet records, newest first. */
    static Object diamondsInfo(ApiServer.Call call) {
        return CommonRoutes.data(CommonRoutes.page(call, call.store.part(Wallet.class).records(call.user.id)));
    }

    /** wallet/diamondslist: the pearl amounts to exchange, with the diamonds they give, and the rules' page. */
    static Object diamondsList(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int pearls : EXCHANGES) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("diamonds", String.valueOf(pearls / EXCHANGE_RATE));
            row.put("integral", String.valueOf(pearls));
            row.put("type", false);
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("explain", call.url + "article/exchange");
        return data;
    }

    /** wallet/diamondsscore: exchanges score_num pearls to diamonds. */
    static Object diamondsScore(ApiServer.Call call) throws ApiServer.Fail {
        int pearls = amount(call, "score_num", "请输入兑换数量");
        if (pearls < EXCHANGE_RATE) {
            throw new ApiServer.Fail("兑换数量太少");
        }
        synchronized (call.store) {
            if (call.user.score < pearls) {
                throw new ApiServer.Fail("珍珠不足");
            }
            call.user.score -= pearls;
            call.user.money += pearls / EXCHANGE_RATE;
        }
        call.store.part(Wallet.class).record(call.user.id, Wallet.EXCHANGE, true, pearls / EXCHANGE_RATE);
        call.msg = "兑换成功";
        return null;
    }

    /** wallet/rechargenumlist: the recharge amounts. */
    static Object rechargeNumList(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int[] recharge : RECHARGES) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("money", String.valueOf(recharge[0]));
            row.put("diamonds", String.valueOf(recharge[1]));
            list.add(row);
        }
        return list;
    }

    /** wallet/withdrawallist: the pearl amounts to withdraw and the rules. */
    static Object withdrawalList(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int pearls : WITHDRAWALS) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("score", String.valueOf(pearls));
            row.put("isSelect", false);
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("explain", WITHDRAWAL_RATE + "珍珠=1元，提现申请审核通过后 1-3 个工作日到账。");
        data.put("list", list);
        return data;
    }

    /** wallet/withdrawalaccount: binds (replaces) my withdrawal account: Alipay, or a bank's card. */
    static Object withdrawalAccount(ApiServer.Call call) throws ApiServer.Fail {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("id", call.user.id);
        account.put("user_id", call.user.id);
        account.put("type", call.need("type", "请选择账户类型"));
        account.put("name", call.need("name", "姓名不能为空"));
        account.put("card", call.need("card", "身份证号不能为空"));
        account.put("acctount", call.need("account", "账号不能为空"));
        account.put("bank_name", call.field("type").equals("bank") ? call.need("bank_name", "请选择银行") : "");
        account.put("state", 1);
        account.put("createtime", System.currentTimeMillis() / 1000);
        call.store.part(Wallet.class).bind(call.user.id, account);
        call.msg = "绑定成功";
        return null;
    }

    /** wallet/withdrawal: takes the pearls off and records a withdrawal to my account, waiting for the staff (status 1). */
    static Object withdrawal(ApiServer.Call call) throws ApiServer.Fail {
        int pearls = amount(call, "score", "请选择提现金额");
        Wallet wallet = call.store.part(Wallet.class);
        Map<String, Object> account = wallet.account(call.user.id);
        if (account == null) {
            throw new ApiServer.Fail("请先绑定提现账户");
        }
        synchronized (call.store) {
            if (call.user.score < pearls) {
                throw new ApiServer.Fail("珍珠不足");
            }
            call.user.score -= pearls;
        }
        wallet.record(call.user.id, Wallet.WITHDRAWAL, false, pearls);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("user_id", call.user.id);
        record.put("out_type", account.get("type"));
        record.put("out_account", account.get("acctount"));
        record.put("out_name", account.get("name"));
        record.put("out_score", String.valueOf(pearls));
        record.put("out_cash", String.format("%.2f", pearls / (double) WITHDRAWAL_RATE));
        record.put("percentage", "0");
        record.put("refuse_reason", "");
        record.put("state", 1);
        record.put("status", 1);
        record.put("createtime", System.currentTimeMillis() / 1000);
        synchronized (wallet) {
            record.put("id", wallet.withdrawals.size() + 1);
            wallet.withdrawals.add(record);
        }
        call.msg = "提现申请已提交";
        return null;
    }

    /** wallet/withdrawalrecord: my withdrawals, newest first. */
    static Object withdrawalRecord(ApiServer.Call call) {
        Wallet wallet = call.store.part(Wallet.class);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (wallet) {
            for (Map<String, Object> record : wallet.withdrawals) {
                if (record.get("user_id").equals(call.user.id)) {
                    list.add(0, record);
                }
            }
        }
        return CommonRoutes.data(CommonRoutes.page(call, list));
    }

    /** propstore/list: the mall's props of the type; vip_only 0 or 1 keeps those alone. */
    static Object propstoreList(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Prop prop : MALL) {
            if (prop.type.equals(call.field("type")) && (!call.field("vip_only").matches("[01]") || call.field("vip_only").equals(String.valueOf(prop.vipOnly)))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", prop.id);
                row.put("prop_name", prop.name);
                row.put("prop_image", CommonRoutes.art(call, prop.color));
                row.put("prop_thumbimage", CommonRoutes.art(call, prop.color));
                row.put("prop_price", String.valueOf(prop.price));
                row.put("get_method", prop.getMethod);
                row.put("vip_only", prop.vipOnly);
                list.add(row);
            }
        }
        return CommonRoutes.data(CommonRoutes.page(call, list));
    }

    /** propstore/buy: buys the prop for days, for me (type "self": worn at once) or as a gift to give_id. */
    static Object propstoreBuy(ApiServer.Call call) throws ApiServer.Fail {
        Prop prop = null;
        for (Prop p : MALL) {
            if (String.valueOf(p.id).equals(call.field("id"))) {
                prop = p;
            }
        }
        if (prop == null) {
            throw new ApiServer.Fail("道具不存在");
        }
        if (prop.getMethod != 0) {
            throw new ApiServer.Fail("该道具只能通过活动获得");
        }
        if (prop.vipOnly == 1 && call.user.vipLevel == 0) {
            throw new ApiServer.Fail("该道具仅限VIP购买");
        }
        int days = amount(call, "days", "请选择天数");
        boolean self = !call.field("type").equals("send");
        Store.Account receiver = self ? call.user
                : call.field("give_id").matches("\\d+") ? call.store.byId(Integer.parseInt(call.field("give_id"))) : null;
        if (receiver == null || !self && receiver == call.user) {
            throw new ApiServer.Fail("请选择赠送的好友");
        }
        long cost = (long) prop.price * days;
        synchronized (call.store) {
            if (call.user.money < cost) {
                throw new ApiServer.Fail("贝壳不足，请先充值");
            }
            call.user.money -= cost;
        }
        call.store.part(Wallet.class).record(call.user.id, Wallet.PROP, false, cost);
        Props props = call.store.part(Props.class);
        Props.Item item = props.give(receiver.id, prop.id, prop.type, CommonRoutes.art(call, prop.color), CommonRoutes.art(call, prop.color), days);
        if (self) {
            props.wear(item, true);
        }
        call.msg = self ? "购买成功" : "赠送成功";
        return null;
    }

    /** propstore/user: wears my prop (of my backpack), or takes it off when worn. */
    static Object propstoreUser(ApiServer.Call call) throws ApiServer.Fail {
        Props props = call.store.part(Props.class);
        Props.Item item = call.field("id").matches("\\d+") ? props.item(Integer.parseInt(call.field("id"))) : null;
        if (item == null || item.user_id != call.user.id) {
            throw new ApiServer.Fail("道具不存在");
        }
        if (item.expired()) {
            throw new ApiServer.Fail("道具已过期");
        }
        boolean on = item.status != 1;
        props.wear(item, on);
        call.msg = on ? "使用成功" : "已取消使用";
        return null;
    }
}
