/*
 * Holds one page of broadcast entries: who won, which gift and how many, and the room when one is
 * set. All fields are read only through getters.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of the big-prize broadcasts (magic ball type 1, lucky box otherwise).
 */
public class AllBrodeCastBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int type;
        private String nickname;
        private String avatar;
        private String gift_name;
        private String gift_img;
        /**
         * The gift count is kept as text, not as a number.
         */
        private String gift_num;
        /**
         * An Integer, unlike type, so it can be null; unboxing it to int without a check would
         * throw.
         */
        private Integer room_id;
        private String room_name;
        public int getType() { return type; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getGift_name() { return gift_name; }
        public String getGift_img() { return gift_img; }
        public String getGift_num() { return gift_num; }
        public Integer getRoom_id() { return room_id; }
        public String getRoom_name() { return room_name; }
    }
}
