/*
 * Wraps notices under data, each with a title, content and a long createtime. getData is null when
 * no list was filled.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of system notices.
 */
public class SystemMessageBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String title;
        private String content;
        private long createtime;
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public long getCreatetime() { return createtime; }
    }
}
