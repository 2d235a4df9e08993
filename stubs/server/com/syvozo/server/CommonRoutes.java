/*
 * Stand-in for the app's server: the common/ routes (CommonRequest): articles, uploads, reports, the
 * treasure-box draws; and the pages and files that it serves by GET: article/<type>, upload/<name> and
 * art/<rrggbb>.png (a plain square of that colour, the picture of a seeded thing).
 */
package com.syvozo.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class CommonRoutes {

    /** The article pages: type -> title and text ("agreement" is the user agreement). */
    private static final Map<String, String[]> ARTICLES = Map.of(
            "agreement", new String[]{"用户协议", "使用本应用即表示您同意遵守本协议及相关法律法规，文明交友，不发布违法违规内容。"},
            "1", new String[]{"实名认证须知", "实名认证需提交本人真实姓名、身份证号及身份证正反面照片，信息仅用于身份核验。"},
            "2", new String[]{"隐私政策", "我们仅在提供服务所必需的范围内收集和使用您的个人信息，未经您同意不会向第三方提供。"},
            "7", new String[]{"联系客服", "如有问题，请在工作日 9:00-18:00 通过意见反馈联系客服。"},
            "18", new String[]{"社区规范", "请友善交流，禁止色情低俗、广告骚扰、诈骗及人身攻击等行为，违者将被处理。"},
            "exchange", new String[]{"兑换说明", "珍珠可按 1:1 兑换为贝壳，兑换后不可撤回。"});
    private static final List<String> REPORT_REASONS = List.of("色情低俗", "广告骚扰", "诈骗", "辱骂攻击", "政治敏感", "其他");
    private static final String REPORT_NOTICE = "请如实填写举报内容，恶意举报将被处理。平台会在 24 小时内核实处理。";
    /** The treasure boxes on sale: type, name, colour, entry price, prize (diamonds), entries a round. */
    private static final List<Draws.Box> BOXES = List.of(
            new Draws.Box("super", "小宝箱", "f5a623", 10, 80, 10),
            new Draws.Box("super", "大宝箱", "9013fe", 100, 1500, 20));
    /** The time from a round's last entry to the showing of its winner. */
    private static final long REVEAL_SECONDS = 60;
    private static final String[] NAMES = {"星河", "清风", "晚风", "橘子", "月光", "小鹿", "海盐", "柠檬"};
    private static final Random RANDOM = new Random();

    private CommonRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
        Routes.open(t, "common/articles", CommonRoutes::articles);
        Routes.open(t, "common/useragreement", CommonRoutes::userAgreement);
        Routes.open(t, "article/", CommonRoutes::article);
        Routes.open(t, "upload/", CommonRoutes::upload);
        Routes.open(t, "art/", CommonRoutes::artFile);
        Routes.token(t, "common/localupload", CommonRoutes::localUpload);
        Routes.token(t, "common/reportreason", call -> REPORT_REASONS);
        Routes.token(t, "common/reportnotice", call -> REPORT_NOTICE);
        Routes.token(t, "common/reportcommit", CommonRoutes::reportCommit);
        Routes.token(t, "common/charname", CommonRoutes::charname);
        Routes.token(t, "common/isrecharge", CommonRoutes::isRecharge);
        Routes.token(t, "common/shopdrawindex", CommonRoutes::shopDrawIndex);
        Routes.token(t, "common/shopdrawgoodsinfoindex", CommonRoutes::shopDrawGoodsInfoIndex);
        Routes.token(t, "common/buygoods", CommonRoutes::buyGoods);
        Routes.token(t, "common/goodshistory", CommonRoutes::goodsHistory);
        Routes.token(t, "common/allwinning", CommonRoutes::allWinning);
        Routes.token(t, "common/winningusercode", CommonRoutes::winningUserCode);
        Routes.token(t, "common/calculadetails", CommonRoutes::calculaDetails);
    }

    /** For tests: shows the winners of the drawn treasure-box rounds now rather than after the countdown. */
    public static void revealNow(Store store) {
        Draws draws = store.part(Draws.class);
        synchronized (draws) {
            long now = System.currentTimeMillis() / 1000;
            for (Draws.Round round : draws.rounds.values()) {
                round.endTime = Math.min(round.endTime, now);
            }
        }
    }

    /** The address of a picture: a plain square of the colour (rrggbb). */
    static String art(ApiServer.Call call, String color) {
        return call.url + "art/" + color + ".png";
    }

    /** The page of the list that list_rows and page (1-based) ask for; all of it without list_rows. */
    static <T> List<T> page(ApiServer.Call call, List<T> list) {
        int rows = call.field("list_rows").matches("\\d+") ? Integer.parseInt(call.field("list_rows")) : list.size();
        int page = call.field("page").matches("\\d+") ? Math.max(1, Integer.parseInt(call.field("page"))) : 1;
        long from = (long) (page - 1) * rows;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + rows)));
    }

    /** {"data": list}, the form of the app's list beans. */
    static Map<String, Object> data(Object list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", list);
        return data;
    }

    /** common/articles: the address of the article page of the type. */
    static Object articles(ApiServer.Call call) throws ApiServer.Fail {
        String type = call.need("type", "文章不存在");
        if (!ARTICLES.containsKey(type)) {
            throw new ApiServer.Fail("文章不存在");
        }
        return call.url + "article/" + type;
    }

    /** common/useragreement: the address of the user agreement's page. */
    static Object userAgreement(ApiServer.Call call) {
        return call.url + "article/agreement";
    }

    /** GET article/<type>: the article's page. */
    static Object article(ApiServer.Call call) throws ApiServer.Fail {
        String[] article = ARTICLES.get(call.path.substring("article/".length()));
        if (article == null) {
            throw new ApiServer.Fail(404, "文章不存在");
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + article[0] + "</title></head><body><h3>"
                + article[0] + "</h3><p>" + article[1] + "</p></body></html>";
        return new ApiServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** GET upload/<name>: an uploaded file. */
    static Object upload(ApiServer.Call call) throws ApiServer.Fail {
        ApiServer.Raw file = call.store.part(Uploads.class).get(call.path.substring("upload/".length()));
        if (file == null) {
            throw new ApiServer.Fail(404, "文件不存在");
        }
        return file;
    }

    /** GET art/<rrggbb>.png: a 64x64 PNG of that colour. */
    static Object artFile(ApiServer.Call call) throws ApiServer.Fail, IOException {
        String name = call.path.substring("art/".length());
        if (!name.matches("[0-9a-f]{6}\\.png")) {
            throw new ApiServer.Fail(404, "文件不存在");
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, Integer.parseInt(name.substring(0, 6), 16));
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new ApiServer.Raw("image/png", out.toByteArray());
    }

    /** common/localupload: keeps the file; answers the address that serves it (url and fullurl alike). */
    static Object localUpload(ApiServer.Call call) throws ApiServer.Fail {
        ApiServer.Upload file = call.files.get("file");
        if (file == null) {
            throw new ApiServer.Fail("请选择文件");
        }
        String type = URLConnection.guessContentTypeFromName(file.filename);
        String name = call.store.part(Uploads.class).put(file.filename, type == null ? "application/octet-stream" : type, file.bytes);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", call.url + "upload/" + name);
        data.put("fullurl", call.url + "upload/" + name);
        call.msg = "上传成功";
        return data;
    }

    /** common/reportcommit: keeps the report for the staff. */
    static Object reportCommit(ApiServer.Call call) throws ApiServer.Fail {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("user_id", call.user.id);
        report.put("type", call.field("type"));
        report.put("relation_id", call.field("relation_id"));
        report.put("reason", call.need("reason", "请选择举报原因"));
        report.put("describe", call.need("describe", "请描述举报内容"));
        report.put("image", call.field("image"));
        report.put("createtime", System.currentTimeMillis() / 1000);
        Reports reports = call.store.part(Reports.class);
        synchronized (reports) {
            reports.reports.add(report);
        }
        call.msg = "举报成功，我们会尽快处理";
        return null;
    }

    /** common/charname: a random nickname and avatar for a new profile. */
    static Object charname(ApiServer.Call call) {
        String avatar = art(call, String.format("%06x", RANDOM.nextInt(0x1000000)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("show_header", avatar);
        data.put("nickname", NAMES[RANDOM.nextInt(NAMES.length)] + (1000 + RANDOM.nextInt(9000)));
        data.put("send_header", avatar);
        return data;
    }

    /** common/isrecharge: status 1 once the user has recharged, else 0 (the first-charge offer). */
    static Object isRecharge(ApiServer.Call call) {
        int status = 0;
        for (Map<String, Object> record : call.store.part(Wallet.class).records(call.user.id)) {
            if (record.get("record_type").equals(Wallet.RECHARGE)) {
                status = 1;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        data.put("data", "");
        data.put("pay_url", "");
        return data;
    }

    /** The draws, with a first round of each box on first use. */
    private static Draws draws(ApiServer.Call call) {
        Draws draws = call.store.part(Draws.class);
        synchronized (draws) {
            if (draws.rounds.isEmpty()) {
                for (Draws.Box box : BOXES) {
                    draws.open(box, 1);
                }
            }
        }
        return draws;
    }

    /** The round that the "id" field names. */
    private static Draws.Round round(ApiServer.Call call, Draws draws) throws ApiServer.Fail {
        Draws.Round round = call.field("id").matches("\\d+") ? draws.rounds.get(Integer.parseInt(call.field("id"))) : null;
        if (round == null) {
            throw new ApiServer.Fail("宝箱不存在");
        }
        return round;
    }

    /** A round as the box screens read it; its winner only once shown. */
    private static Map<String, Object> roundData(ApiServer.Call call, Draws.Round round) {
        long now = System.currentTimeMillis() / 1000;
        Store.Account winner = round.winnerId != 0 && now >= round.endTime ? call.store.byId(round.winnerId) : null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", round.id);
        data.put("on_id", round.nextId);
        data.put("name", round.box.name);
        data.put("show_img", art(call, round.box.color));
        data.put("price", String.valueOf(round.box.price));
        data.put("gift_price", String.valueOf(round.box.prize));
        data.put("current_period", round.period);
        data.put("total_need_people", round.box.entries);
        data.put("surplus_people", round.sold);
        data.put("is_end", round.winnerId != 0 ? 1 : 0);
        data.put("end_time", round.endTime);
        data.put("nowtime", now);
        data.put("user_id", winner == null ? 0 : winner.id);
        data.put("nickname", winner == null ? "" : winner.nickname);
        data.put("avatar", winner == null ? "" : winner.avatar);
        data.put("user_code", winner == null ? "" : String.valueOf(round.winCode));
        data.put("buy_number", winner == null ? 0 : codes(round, winner.id).size());
        return data;
    }

    /** The user's lucky codes in the round. */
    private static List<String> codes(Draws.Round round, int userId) {
        List<String> codes = new ArrayList<>();
        for (Draws.Buy buy : round.buys) {
            for (int i = 0; buy.userId == userId && i < buy.num; i++) {
                codes.add(String.valueOf(buy.firstCode + i));
            }
        }
        return codes;
    }

    /** A purchase time as the draw adds it up: HHmmssSSS. */
    private static long numTime(long time) {
        return Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(new Date(time)));
    }

    /** common/shopdrawindex: the open rounds of the boxes of the type. */
    static Object shopDrawIndex(ApiServer.Call call) {
        Draws draws = draws(call);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (draws) {
            for (Draws.Round round : draws.rounds.values()) {
                if (round.winnerId == 0 && (call.field("type").isEmpty() || call.field("type").equals(round.box.type))) {
                    list.add(roundData(call, round));
                }
            }
        }
        return data(page(call, list));
    }

    /** common/shopdrawgoodsinfoindex: one round. */
    static Object shopDrawGoodsInfoIndex(ApiServer.Call call) throws ApiServer.Fail {
        Draws draws = draws(call);
        synchronized (draws) {
            return roundData(call, round(call, draws));
        }
    }

    /**
     * common/buygoods: buys num entries of the round for diamonds, each with the next lucky code; the last
     * entry draws the winning code (the purchase times added up, modulo the entries), credits the winner
     * the prize and opens the box's next round. "coupon" pays with one of the user's coupons that covers the cost.
     */
    static Object buyGoods(ApiServer.Call call) throws ApiServer.Fail {
        int num = call.field("num").matches("\\d+") ? Integer.parseInt(call.field("num")) : 0;
        if (num < 1) {
            throw new ApiServer.Fail("最少参与一次");
        }
        boolean coupon = call.field("pay_type").equals("coupon");
        if (!coupon && !call.field("pay_type").equals("diamond")) {
            throw new ApiServer.Fail("优惠券不可用");
        }
        Draws draws = draws(call);
        Wallet wallet = call.store.part(Wallet.class);
        synchronized (draws) {
            Draws.Round round = round(call, draws);
            if (round.winnerId != 0) {
                throw new ApiServer.Fail("本期已结束，请参与下一期");
            }
            if (round.sold + num > round.box.entries) {
                throw new ApiServer.Fail("参与次数大于剩余次数");
            }
            long cost = (long) num * round.box.price;
            if (coupon) {
                MeRoutes.spendCoupon(call, cost);
            } else {
                synchronized (call.store) {
                    if (call.user.money < cost) {
                        throw new ApiServer.Fail("贝壳不足，请先充值");
                    }
                    call.user.money -= cost;
                }
                wallet.record(call.user.id, Wallet.TREASURE_BOX, false, cost);
            }
            round.buys.add(new Draws.Buy(call.user.id, Draws.FIRST_CODE + round.sold, num, System.currentTimeMillis()));
            round.sold += num;
            if (round.sold == round.box.entries) {
                long sum = 0;
                for (Draws.Buy buy : round.buys) {
                    sum += numTime(buy.time);
                }
                round.winCode = Draws.FIRST_CODE + (int) (sum % round.box.entries);
                for (Draws.Buy buy : round.buys) {
                    if (round.winCode >= buy.firstCode && round.winCode < buy.firstCode + buy.num) {
                        round.winnerId = buy.userId;
                    }
                }
                round.endTime = System.currentTimeMillis() / 1000 + REVEAL_SECONDS;
                round.nextId = draws.open(round.box, round.period + 1).id;
                Store.Account winner = call.store.byId(round.winnerId);
                synchronized (call.store) {
                    winner.money += round.box.prize;
                }
                wallet.record(winner.id, Wallet.TREASURE_BOX, true, round.box.prize);
            }
        }
        call.msg = "许愿成功";
        return null;
    }

    /** common/goodshistory: the drawn rounds of the round's box, newest first, with their winners. */
    static Object goodsHistory(ApiServer.Call call) throws ApiServer.Fail {
        Draws draws = draws(call);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (draws) {
            Draws.Box box = round(call, draws).box;
            for (Draws.Round round : draws.rounds.values()) {
                if (round.box == box && round.winnerId != 0) {
                    list.add(0, roundData(call, round));
                }
            }
        }
        return data(list);
    }

    /** common/allwinning: the rounds that I joined, newest first: all, "ing" (winner not shown yet) or "ed" (shown); price is the prize. */
    static Object allWinning(ApiServer.Call call) {
        Draws draws = draws(call);
        List<Map<String, Object>> list = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        synchronized (draws) {
            for (Draws.Round round : draws.rounds.values()) {
                boolean shown = round.winnerId != 0 && now >= round.endTime;
                String type = call.field("type");
                if (!codes(round, call.user.id).isEmpty() && (type.equals("ing") ? !shown : !type.equals("ed") || shown)) {
                    Map<String, Object> data = roundData(call, round);
                    data.put("price", String.valueOf(round.box.prize));
                    list.add(0, data);
                }
            }
        }
        return data(page(call, list));
    }

    /** common/winningusercode: a user's (user_id, else my) lucky codes in the round, comma-separated. */
    static Object winningUserCode(ApiServer.Call call) throws ApiServer.Fail {
        int userId = call.field("user_id").matches("\\d+") ? Integer.parseInt(call.field("user_id")) : call.user.id;
        Draws draws = draws(call);
        List<String> codes;
        synchronized (draws) {
            codes = codes(round(call, draws), userId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_code", String.join(",", codes));
        data.put("buy_number", codes.size());
        return data;
    }

    /** common/calculadetails: the round's purchases that its winning code was drawn from. */
    static Object calculaDetails(ApiServer.Call call) throws ApiServer.Fail {
        Draws draws = draws(call);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (draws) {
            for (Draws.Buy buy : round(call, draws).buys) {
                Store.Account buyer = call.store.byId(buy.userId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("buytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(buy.time)));
                row.put("nickname", buyer == null ? "" : buyer.nickname);
                row.put("numtime", String.valueOf(numTime(buy.time)));
                list.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("buy_list", list);
        return data;
    }
}
