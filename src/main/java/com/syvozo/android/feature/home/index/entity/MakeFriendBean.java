/*
 * Maps a page of make-friend users to plain Java fields that are read through getters only. Each
 * DataBean carries a profile, a list of FilePathImageBean, each wrapping one image path, and a
 * RoomOnlineStatusBean with the user's online, room and phone flags and a room id. No setter or
 * constructor is declared, so each field keeps its Java default, 0 for ints and null for the rest,
 * until something writes it directly.
 */
package com.syvozo.android.feature.home.index.entity;

import java.util.List;

/**
 * A page of users to make friends with.
 */
public class MakeFriendBean {

    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String nickname;
        private String avatar;
        private String bio;
        private int age;
        private int gender;
        private String charm_image;
        private String wealth_image;
        private int verifystatus;
        private int vip_level;
        private String video_price;
        /**
         * Each element wraps a single path string, so reading a path takes two getters: one for
         * the list and one for the element.
         */
        private List<FilePathImageBean> file_path_image;
        private RoomOnlineStatusBean room_online_status;

        public int getId() { return id; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getBio() { return bio; }
        public int getAge() { return age; }
        public int getGender() { return gender; }
        public String getCharm_image() { return charm_image; }
        public String getWealth_image() { return wealth_image; }
        public int getVerifystatus() { return verifystatus; }
        public int getVip_level() { return vip_level; }
        public String getVideo_price() { return video_price; }
        public List<FilePathImageBean> getFile_path_image() { return file_path_image; }
        public RoomOnlineStatusBean getRoom_online_status() { return room_online_status; }
    }

    public static class FilePathImageBean {
        private String file_path_image;

        public String getFile_path_image() { return file_path_image; }
    }

    /**
     * The status flags are kept as ints, not booleans.
     */
    public static class RoomOnlineStatusBean {
        private int is_online;
        private int is_onroom;
        private int is_onphone;
        private int room_id;

        public int getIs_online() { return is_online; }
        public int getIs_onroom() { return is_onroom; }
        public int getIs_onphone() { return is_onphone; }
        public int getRoom_id() { return room_id; }
    }
}
