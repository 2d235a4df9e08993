/*
 * Describes each order/ endpoint as a mutable request object. A caller creates it, chains setters
 * that each store one String and return the same object, and hands it to the com.hjq.http library
 * for sending. No type shares state or reads anything beyond its own fields, so the only ordering
 * rule is that setters run before the send. Several order actions are keyed by skill_order_id,
 * payment by order_num, and skill lookups by either skill_id or user_skill_id, which are different
 * keys.
 */
package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;

/** The server's order/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class OrderRequest {

    /**
     * reason and skill_order_id are independent and neither setter checks the other, so a cancel
     * goes out without a reason if setReason is never called.
     */
    public static final class CancelOrderApi implements IRequestApi {
        private String reason, skill_order_id;
        @Override public String getApi() { return "order/cancelorder"; }
        public CancelOrderApi setReason(String reason) { this.reason = reason; return this; }
        public CancelOrderApi setSkillOrderId(String skill_order_id) { this.skill_order_id = skill_order_id; return this; }
    }

    /**
     * level is a String, so a numeric rating such as 5 is passed as "5"; content is sent
     * untrimmed.
     */
    public static final class EvaluateOrderApi implements IRequestApi {
        private String skill_order_id, content, level;
        @Override public String getApi() { return "order/evaluateorder"; }
        public EvaluateOrderApi setSkillOrderId(String skill_order_id) { this.skill_order_id = skill_order_id; return this; }
        public EvaluateOrderApi setContent(String content) { this.content = content; return this; }
        public EvaluateOrderApi setLevel(String level) { this.level = level; return this; }
    }

    /**
     * Takes only the page and list_rows paging keys.
     */
    public static final class IndexRecommendApi implements IRequestApi {
        private String page, list_rows;
        @Override public String getApi() { return "order/indexrecommend"; }
        public IndexRecommendApi setPage(String page) { this.page = page; return this; }
        public IndexRecommendApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
    }

    /**
     * type and status are both optional filters on top of paging; with none of the four set, the
     * request is the bare path.
     */
    public static final class MineOrderListApi implements IRequestApi {
        private String type, status, page, list_rows;
        @Override public String getApi() { return "order/mineorderlist"; }
        public MineOrderListApi setType(String type) { this.type = type; return this; }
        public MineOrderListApi setStatus(String status) { this.status = status; return this; }
        public MineOrderListApi setPage(String page) { this.page = page; return this; }
        public MineOrderListApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
    }

    /**
     * OrderConfirmApi and OrderDetailsApi send the same single skill_order_id key and differ only
     * in path.
     */
    public static final class OrderConfirmApi implements IRequestApi {
        private String skill_order_id;
        @Override public String getApi() { return "order/confirm"; }
        public OrderConfirmApi setSkillOrderId(String skill_order_id) { this.skill_order_id = skill_order_id; return this; }
    }

    public static final class OrderDetailsApi implements IRequestApi {
        private String skill_order_id;
        @Override public String getApi() { return "order/details"; }
        public OrderDetailsApi setSkillOrderId(String skill_order_id) { this.skill_order_id = skill_order_id; return this; }
    }

    /**
     * Payment is keyed by order_num, not skill_order_id. user_coupon_id can be left unset, and
     * then that key is absent rather than empty.
     */
    public static final class OrderPayApi implements IRequestApi {
        private String pay_type, user_coupon_id, order_num;
        @Override public String getApi() { return "order/pay"; }
        public OrderPayApi setPayType(String pay_type) { this.pay_type = pay_type; return this; }
        public OrderPayApi setUserCouponId(String user_coupon_id) { this.user_coupon_id = user_coupon_id; return this; }
        public OrderPayApi setOrderNum(String order_num) { this.order_num = order_num; return this; }
    }

    /**
     * act sits beside reason and skill_order_id, and this class accepts any string for it.
     */
    public static final class OrderRefundApi implements IRequestApi {
        private String skill_order_id, reason, act;
        @Override public String getApi() { return "order/refund"; }
        public OrderRefundApi setSkillOrderId(String skill_order_id) { this.skill_order_id = skill_order_id; return this; }
        public OrderRefundApi setReason(String reason) { this.reason = reason; return this; }
        public OrderRefundApi setAct(String act) { this.act = act; return this; }
    }

    /**
     * num is text, so a count of 3 goes in as setNum("3"); remark is optional and dropped when
     * null.
     */
    public static final class PlaceOrderApi implements IRequestApi {
        private String personal_skill_id, num, remark;
        @Override public String getApi() { return "order/placeorder"; }
        public PlaceOrderApi setPersonalSkillId(String personal_skill_id) { this.personal_skill_id = personal_skill_id; return this; }
        public PlaceOrderApi setNum(String num) { this.num = num; return this; }
        public PlaceOrderApi setRemark(String remark) { this.remark = remark; return this; }
    }

    /**
     * RecevingOrderApi and RecevingUserApi carry the same skill_order_id and status keys and
     * differ only in path, so the class chosen decides the endpoint.
     */
    public static final class RecevingOrderApi implements IRequestApi {
        private String skill_order_id, status;
        @Override public String getApi() { return "order/recevingorder"; }
        public RecevingOrderApi setSkillOrderId(String skill_order_id) { this.skill_order_id = skill_order_id; return this; }
        public RecevingOrderApi setStatus(String status) { this.status = status; return this; }
    }

    public static final class RecevingUserApi implements IRequestApi {
        private String skill_order_id, status;
        @Override public String getApi() { return "order/recevinguser"; }
        public RecevingUserApi setSkillOrderId(String skill_order_id) { this.skill_order_id = skill_order_id; return this; }
        public RecevingUserApi setStatus(String status) { this.status = status; return this; }
    }

    /**
     * other_user_id is the only key; with it unset, only the path is sent.
     */
    public static final class SayHelloApi implements IRequestApi {
        private String other_user_id;
        @Override public String getApi() { return "order/sayhello"; }
        public SayHelloApi setOtherUserId(String other_user_id) { this.other_user_id = other_user_id; return this; }
    }

    /**
     * All six keys are optional strings. price and voice_second are text too, so the caller
     * converts numbers first, for example 15 as "15".
     */
    public static final class SkillApplyApi implements IRequestApi {
        private String skill_id, skill_img, skill_voice, word, price, voice_second;
        @Override public String getApi() { return "order/skillapply"; }
        public SkillApplyApi setSkillId(String skill_id) { this.skill_id = skill_id; return this; }
        public SkillApplyApi setSkillImg(String skill_img) { this.skill_img = skill_img; return this; }
        public SkillApplyApi setSkillVoice(String skill_voice) { this.skill_voice = skill_voice; return this; }
        public SkillApplyApi setWord(String word) { this.word = word; return this; }
        public SkillApplyApi setPrice(String price) { this.price = price; return this; }
        public SkillApplyApi setVoiceSecond(String voice_second) { this.voice_second = voice_second; return this; }
    }

    /**
     * Keyed by user_skill_id, which is a different key from the skill_id used by SkillRecommendApi
     * and SysSkillinfoApi.
     */
    public static final class SkillCommentsApi implements IRequestApi {
        private String user_skill_id, list_rows, page;
        @Override public String getApi() { return "order/skillcomments"; }
        public SkillCommentsApi setUserSkillId(String user_skill_id) { this.user_skill_id = user_skill_id; return this; }
        public SkillCommentsApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public SkillCommentsApi setPage(String page) { this.page = page; return this; }
    }

    /**
     * Sends skill_id and user_id together, and either can be left out by not calling its setter.
     */
    public static final class SkillRecommendApi implements IRequestApi {
        private String skill_id, user_id;
        @Override public String getApi() { return "order/skillrecommend"; }
        public SkillRecommendApi setSkillId(String skill_id) { this.skill_id = skill_id; return this; }
        public SkillRecommendApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    public static final class SysSkillinfoApi implements IRequestApi {
        private String skill_id;
        @Override public String getApi() { return "order/sysskillinfo"; }
        public SysSkillinfoApi setSkillId(String skill_id) { this.skill_id = skill_id; return this; }
    }

    /**
     * Has no fields, so the request is the bare path.
     */
    public static final class SysSkillsApi implements IRequestApi {
        @Override public String getApi() { return "order/sysskills"; }
    }

    /**
     * Takes user_skill_id, like SkillCommentsApi, rather than skill_id.
     */
    public static final class UserSkillinfoApi implements IRequestApi {
        private String user_skill_id;
        @Override public String getApi() { return "order/userskillinfo"; }
        public UserSkillinfoApi setUserSkillId(String user_skill_id) { this.user_skill_id = user_skill_id; return this; }
    }

    /**
     * user_id here is supplied by the caller on each instance.
     */
    public static final class UserSkillsApi implements IRequestApi {
        private String user_id;
        @Override public String getApi() { return "order/userskills"; }
        public UserSkillsApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }
}
