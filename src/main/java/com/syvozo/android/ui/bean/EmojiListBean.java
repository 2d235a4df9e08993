/*
 * Wraps a list of emoji entries, each a name paired with an image string. data stays null if it
 * was never filled.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of emojis.
 */
public class EmojiListBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        private String image;
        public String getName() { return name; }
        public String getImage() { return image; }
    }
}
