/*
 * Wraps past rounds under data. Each entry joins the round's box fields with the user fields
 * nickname, avatar, user_code and buy_number, all read only through getters.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * Past rounds of a treasure box with their winners.
 */
public class GoodsHistoryBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private int user_id;
        private String name;
        private String show_img;
        private int current_period;
        /**
         * end_time and nowtime are both ints, so the gap between them can be taken directly; for
         * example, 1000 and 940 differ by 60.
         */
        private int end_time;
        private int nowtime;
        private String nickname;
        private String avatar;
        private String user_code;
        private int buy_number;
        public int getId() { return id; }
        public int getUser_id() { return user_id; }
        public String getName() { return name; }
        public String getShow_img() { return show_img; }
        public int getCurrent_period() { return current_period; }
        public int getEnd_time() { return end_time; }
        public int getNowtime() { return nowtime; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getUser_code() { return user_code; }
        public int getBuy_number() { return buy_number; }
    }
}
