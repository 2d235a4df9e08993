/*
 * Wraps found users under data. Each user has an int id plus nickname, avatar and bio strings, and
 * getData returns null if no list was filled.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * Users found by a search for new friends.
 */
public class SearchAddUserBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String nickname;
        private String avatar;
        private String bio;
        public int getId() { return id; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getBio() { return bio; }
    }
}
