/*
 * Groups the common/ request descriptors as static nested classes that a caller fills and hands
 * over as IRequestApi. Each setter stores its argument in a field and returns the same object, so
 * calls chain and a field set twice keeps the last value. Descriptors without fields send only
 * their path. Posted keys come from the field names, not from the setter names, so renaming a
 * field changes what the server receives.
 */
package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;
import java.io.File;

/** The server's common/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class CommonRequest {

    /**
     * Paging travels as text: a caller passes page and list_rows as strings, e.g. setPage("1"),
     * and leaving either unset drops that key from the request.
     */
    public static final class AllWinningApi implements IRequestApi {
        private String list_rows, type, page;
        @Override public String getApi() { return "common/allwinning"; }
        public AllWinningApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public AllWinningApi setType(String type) { this.type = type; return this; }
        public AllWinningApi setPage(String page) { this.page = page; return this; }
    }

    public static final class ArticlesApi implements IRequestApi {
        private String type;
        @Override public String getApi() { return "common/articles"; }
        public ArticlesApi setType(String type) { this.type = type; return this; }
    }

    /**
     * Four independent setters; each call overwrites its field, and user_coupon_id can stay null
     * so the request goes out without that key.
     */
    public static final class BuyGoodsApi implements IRequestApi {
        private String id, pay_type, user_coupon_id, num;
        @Override public String getApi() { return "common/buygoods"; }
        public BuyGoodsApi setId(String id) { this.id = id; return this; }
        public BuyGoodsApi setPayType(String pay_type) { this.pay_type = pay_type; return this; }
        public BuyGoodsApi setUserCouponId(String user_coupon_id) { this.user_coupon_id = user_coupon_id; return this; }
        public BuyGoodsApi setNum(String num) { this.num = num; return this; }
    }

    /**
     * Carries no fields, so the request names only the path; the same holds for IsRechargeApi,
     * ReportNoticeApi, ReportReasonApi and UserAgreementApi.
     */
    public static final class CharnameApi implements IRequestApi {
        @Override public String getApi() { return "common/charname"; }
    }

    public static final class GoodsHistoryApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "common/goodshistory"; }
        public GoodsHistoryApi setId(String id) { this.id = id; return this; }
    }

    public static final class IsRechargeApi implements IRequestApi {
        @Override public String getApi() { return "common/isrecharge"; }
    }

    /**
     * The one descriptor in this group whose field is a File rather than text; event stays a plain
     * string beside it.
     */
    public static final class LocalUploadApi implements IRequestApi {
        private File file;
        private String event;
        @Override public String getApi() { return "common/localupload"; }
        public LocalUploadApi setFile(File file) { this.file = file; return this; }
        public LocalUploadApi setEvent(String event) { this.event = event; return this; }
    }

    public static final class ReportCommitApi implements IRequestApi {
        private String type, relation_id, reason, describe, image;
        @Override public String getApi() { return "common/reportcommit"; }
        public ReportCommitApi setType(String type) { this.type = type; return this; }
        /**
         * setRelationid and setReaspon fill relation_id and reason; the keys sent follow those
         * field names, not the setter names.
         */
        public ReportCommitApi setRelationid(String relation_id) { this.relation_id = relation_id; return this; }
        public ReportCommitApi setReaspon(String reason) { this.reason = reason; return this; }
        public ReportCommitApi setDescribe(String describe) { this.describe = describe; return this; }
        /**
         * image is kept as text, unlike the File held by LocalUploadApi.
         */
        public ReportCommitApi setImage(String image) { this.image = image; return this; }
    }

    public static final class ReportNoticeApi implements IRequestApi {
        @Override public String getApi() { return "common/reportnotice"; }
    }

    public static final class ReportReasonApi implements IRequestApi {
        @Override public String getApi() { return "common/reportreason"; }
    }

    public static final class ShopDrawGoodsInfoIndexApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "common/shopdrawgoodsinfoindex"; }
        public ShopDrawGoodsInfoIndexApi setId(String id) { this.id = id; return this; }
    }

    /**
     * Takes the same type, list_rows and page keys as AllWinningApi, each optional.
     */
    public static final class ShopDrawIndexApi implements IRequestApi {
        private String type, list_rows, page;
        @Override public String getApi() { return "common/shopdrawindex"; }
        public ShopDrawIndexApi setType(String type) { this.type = type; return this; }
        public ShopDrawIndexApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public ShopDrawIndexApi setPage(String page) { this.page = page; return this; }
    }

    public static final class UserAgreementApi implements IRequestApi {
        @Override public String getApi() { return "common/useragreement"; }
    }

    /**
     * Both id and user_id are strings; set either alone and only that key is sent.
     */
    public static final class WinningUserCodeApi implements IRequestApi {
        private String id, user_id;
        @Override public String getApi() { return "common/winningusercode"; }
        public WinningUserCodeApi setId(String id) { this.id = id; return this; }
        public WinningUserCodeApi setUserId(String user_id) { this.user_id = user_id; return this; }
    }

    /**
     * Like ShopDrawGoodsInfoIndexApi and GoodsHistoryApi, posts a single id under its own path.
     */
    public static final class CalculaDetailsApi implements IRequestApi {
        private String id;
        @Override public String getApi() { return "common/calculadetails"; }
        public CalculaDetailsApi setId(String id) { this.id = id; return this; }
    }
}
