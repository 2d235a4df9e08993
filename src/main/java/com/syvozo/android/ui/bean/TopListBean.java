/*
 * Wraps ranking rows under data. Each row has a nickname, an avatar and an int total, which reads
 * 0 when absent.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of a room ranking.
 */
public class TopListBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String nickname;
        private String avatar;
        private int total;
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public int getTotal() { return total; }
    }
}
