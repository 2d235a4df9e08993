/*
 * Wraps ranking rows under data. Each row pairs an int invite_num with total_price kept as text,
 * so sorting or summing by price needs the caller to parse it.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of the invitation ranking.
 */
public class InviteRankBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String nickname;
        private String avatar;
        private int invite_num;
        private String total_price;
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public int getInvite_num() { return invite_num; }
        public String getTotal_price() { return total_price; }
    }
}
