/*
 * Pairs three month totals, each kept as text, with a page of order rows under data. The totals
 * sit on the outer object, so they come once per page rather than once per row.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of skill orders with this month's totals.
 */
public class RecevingOrdersBean {
    private String now_month_income;
    private String now_month_numbers;
    private String now_month_comment;
    private List<DataBean> data;
    public String getNow_month_income() { return now_month_income; }
    public String getNow_month_numbers() { return now_month_numbers; }
    public String getNow_month_comment() { return now_month_comment; }
    public List<DataBean> getData() { return data; }

    /**
     * Each row is a shorter form of OrderDetailsBean: it has an int id but no user ids,
     * total_price, remarks or reason.
     */
    public static class DataBean {
        private int id;
        private String nickname;
        private String avatar;
        private String skill_name;
        private String service_mode;
        /**
         * num and price_unit are text, so a row total needs parsing; for example, "3" and "5.00"
         * make 15.00.
         */
        private String num;
        private String price_unit;
        private String order_num;
        /**
         * status and is_comment are int codes, and an absent one reads 0.
         */
        private int status;
        private int is_comment;
        private long createtime;
        public int getId() { return id; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getSkill_name() { return skill_name; }
        public String getService_mode() { return service_mode; }
        public String getNum() { return num; }
        public String getPrice_unit() { return price_unit; }
        public String getOrder_num() { return order_num; }
        public int getStatus() { return status; }
        public int getIs_comment() { return is_comment; }
        public long getCreatetime() { return createtime; }
    }
}
