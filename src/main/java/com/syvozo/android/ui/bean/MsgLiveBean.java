package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * Friends who are live in a room now, for the strip above the conversations.
 */
public class MsgLiveBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int room_id;
        private String nickname;
        private String avatar;
        public int getRoom_id() { return room_id; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
    }
}
