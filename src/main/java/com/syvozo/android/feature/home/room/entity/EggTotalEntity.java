/*
 * Holds the prize pool's gifts in data; each DataBean keeps its name, thumbnail and price as
 * strings just as they arrive, read through getters only.
 */
package com.syvozo.android.feature.home.room.entity;

import java.util.List;

/**
 * 奖池礼物列表
 */
public class EggTotalEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String thumbimage;
        private String gift_price;

        public String getName() {
            return name;
        }

        public String getThumbimage() {
            return thumbimage;
        }

        public String getGift_price() {
            return gift_price;
        }
    }
}
