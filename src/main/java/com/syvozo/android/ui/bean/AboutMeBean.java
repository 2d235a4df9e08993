/*
 * Holds one page of feed interactions as a list of entries. Each entry carries the post id, a
 * user's name and avatar, text, a first image, a time label and a type code. Fields are read only
 * through getters; none has a setter.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of likes or comments on the user's posts (dynamic/aboutme).
 */
public class AboutMeBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int bbs_id;
        private String avatar;
        private String nickname;
        private String content;
        private String image_one;
        private String time_str;
        /**
         * The type code is a primitive int, so an unset value cannot be told apart from 0.
         */
        private int type;
        public int getBbs_id() { return bbs_id; }
        public String getAvatar() { return avatar; }
        public String getNickname() { return nickname; }
        public String getContent() { return content; }
        public String getImage_one() { return image_one; }
        public String getTime_str() { return time_str; }
        public int getType() { return type; }
    }
}
