/*
 * Wraps notices under data. Each notice has a title, content, an image string, an int type and a
 * long createtime.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of official notices (type 1 carries an image).
 */
public class OfficialNoticeBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String title;
        private String content;
        /**
         * Meaningful only when type is 1, per the class note; for other types it may be null.
         */
        private String image;
        private int type;
        private long createtime;
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getImage() { return image; }
        public int getType() { return type; }
        public long getCreatetime() { return createtime; }
    }
}
