/*
 * Wraps the pending requests under data. Each entry has two separate int ids: its own id and
 * user_id, the id of the user who sent the request.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * The friend requests waiting for the user's answer.
 */
public class FriendAndNoticeBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private int user_id;
        private String nickname;
        private String avatar;
        public int getId() { return id; }
        public int getUser_id() { return user_id; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
    }
}
