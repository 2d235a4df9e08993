/*
 * Wraps one page of friend entries. share is the only field with a setter, so it is the one value
 * the app changes locally; every other field is read only through getters.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of the user's friends; share marks a friend already invited from the list.
 */
public class FriendUserListBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int friend_id;
        private String nickname;
        private String avatar;
        /**
         * is_onroom is an int flag and room_id a plain int, and both read 0 when absent.
         */
        private int is_onroom;
        private int room_id;
        private boolean share;
        public int getFriend_id() { return friend_id; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public int getIs_onroom() { return is_onroom; }
        public int getRoom_id() { return room_id; }
        public boolean isShare() { return share; }
        public void setShare(boolean share) { this.share = share; }
    }
}
