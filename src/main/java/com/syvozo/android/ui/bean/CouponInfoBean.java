/*
 * Wraps a list of coupon entries under data. getData returns null when that list was never filled,
 * so callers must check it before iterating.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of the user's coupons.
 */
public class CouponInfoBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String coupon_name;
        /**
         * coupon_money is an int, so a fractional amount cannot be held here.
         */
        private int coupon_money;
        private int coupon_num;
        private long createtime;
        public int getId() { return id; }
        public String getCoupon_name() { return coupon_name; }
        public int getCoupon_money() { return coupon_money; }
        public int getCoupon_num() { return coupon_num; }
        public long getCreatetime() { return createtime; }
    }
}
