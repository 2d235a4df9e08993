/*
 * Request objects for the wallet/ endpoints, one class per endpoint path. Classes with fields are
 * filled through chained setters that each return the same object. Classes without fields send a
 * request with no parameters. All values, counts and amounts included, are held as strings, so
 * callers must format numbers themselves.
 */
package com.syvozo.android.http.request;

import com.hjq.http.config.IRequestApi;

/** The server's wallet/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class WalletRequest {

    public static final class DiamondsInfoApi implements IRequestApi {
        /**
         * A paging value left null is not sent at all.
         */
        private String page, list_rows;
        @Override public String getApi() { return "wallet/diamondsinfo"; }
        public DiamondsInfoApi setPage(String page) { this.page = page; return this; }
        public DiamondsInfoApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
    }

    /**
     * Has no fields, so only the path tells this request apart from the others.
     */
    public static final class DiamondsListApi implements IRequestApi {
        @Override public String getApi() { return "wallet/diamondslist"; }
    }

    public static final class DiamondsScoreApi implements IRequestApi {
        private String score_num;
        @Override public String getApi() { return "wallet/diamondsscore"; }
        public DiamondsScoreApi setScoreNum(String score_num) { this.score_num = score_num; return this; }
    }

    public static final class RechargeNumListApi implements IRequestApi {
        @Override public String getApi() { return "wallet/rechargenumlist"; }
    }

    public static final class WithdrawalAccountApi implements IRequestApi {
        /**
         * The field names are the posted keys, so bank_name and the others must keep their
         * spelling. A setter that is never called leaves its key out of the request.
         */
        private String type, bank_name, name, card, account;
        @Override public String getApi() { return "wallet/withdrawalaccount"; }
        public WithdrawalAccountApi setType(String type) { this.type = type; return this; }
        public WithdrawalAccountApi setBankName(String bank_name) { this.bank_name = bank_name; return this; }
        public WithdrawalAccountApi setName(String name) { this.name = name; return this; }
        public WithdrawalAccountApi setCard(String card) { this.card = card; return this; }
        public WithdrawalAccountApi setAccount(String account) { this.account = account; return this; }
    }

    public static final class WithdrawalRecordApi implements IRequestApi {
        /**
         * These are the same two paging values as in DiamondsInfoApi. Each goes by name, so its
         * setters can be called in either order.
         */
        private String list_rows, page;
        @Override public String getApi() { return "wallet/withdrawalrecord"; }
        public WithdrawalRecordApi setListRows(String list_rows) { this.list_rows = list_rows; return this; }
        public WithdrawalRecordApi setPage(String page) { this.page = page; return this; }
    }

    public static final class WithdrawalListApi implements IRequestApi {
        @Override public String getApi() { return "wallet/withdrawallist"; }
    }

    public static final class WithdrawalAccountInfoApi implements IRequestApi {
        @Override public String getApi() { return "wallet/withdrawalaccountinfo"; }
    }

    public static final class WithdrawalApi implements IRequestApi {
        /**
         * score is the amount as a string; nothing here checks that it is numeric or positive.
         */
        private String score;
        @Override public String getApi() { return "wallet/withdrawal"; }
        public WithdrawalApi setScore(String score) { this.score = score; return this; }
    }
}
