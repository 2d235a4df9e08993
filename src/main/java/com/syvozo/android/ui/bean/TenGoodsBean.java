/*
 * Wraps the boxes on sale under data. Each entry has a string id, unlike the int id in
 * ShopDrawInfoBean, so passing it on may need conversion.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of the treasure boxes on sale.
 */
public class TenGoodsBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String name;
        private String show_img;
        private String price;
        private String gift_price;
        /**
         * Two ints: surplus_people out of total_need_people, for example 35 of 100, gives the
         * share of places left.
         */
        private int total_need_people;
        private int surplus_people;
        public String getId() { return id; }
        public String getName() { return name; }
        public String getShow_img() { return show_img; }
        public String getPrice() { return price; }
        public String getGift_price() { return gift_price; }
        public int getTotal_need_people() { return total_need_people; }
        public int getSurplus_people() { return surplus_people; }
    }
}
