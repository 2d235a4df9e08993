/*
 * Holds one page of box rounds. Each round carries a product name, image and price, a round
 * number, people counts, an end flag and timing fields, plus the winner's nickname, code and
 * purchase count. Values are read only through getters.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of treasure-box rounds for the winnings tabs.
 */
public class AllWinningBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String name;
        private String show_img;
        /**
         * The price is kept as text, so any arithmetic on it needs parsing first.
         */
        private String price;
        private int current_period;
        private int total_need_people;
        private int surplus_people;
        /**
         * An int rather than a boolean; this class does not interpret it.
         */
        private int is_end;
        /**
         * Both time fields are primitive ints that default to 0, so a 0 cannot be told apart from
         * an unset time.
         */
        private int end_time;
        private int nowtime;
        private String nickname;
        private String user_code;
        private int buy_number;
        public int getId() { return id; }
        public String getName() { return name; }
        public String getShow_img() { return show_img; }
        public String getPrice() { return price; }
        public int getCurrent_period() { return current_period; }
        public int getTotal_need_people() { return total_need_people; }
        public int getSurplus_people() { return surplus_people; }
        public int getIs_end() { return is_end; }
        public int getEnd_time() { return end_time; }
        public int getNowtime() { return nowtime; }
        public String getNickname() { return nickname; }
        public String getUser_code() { return user_code; }
        public int getBuy_number() { return buy_number; }
    }
}
