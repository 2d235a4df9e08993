/*
 * Nothing here sets the fields, so they keep whatever the parser wrote into them; the price stays
 * a string, and createtime is a long that reads 0 when absent.
 */
package com.syvozo.android.feature.home.room.entity;

/**
 * 一条中奖记录：礼物名、价格、时间（秒）、图片
 */
public class EggWinData {

    private String name;
    private String gift_price;
    private long createtime;
    private String thumbimage;

    public String getName() {
        return name;
    }

    public String getGift_price() {
        return gift_price;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getThumbimage() {
        return thumbimage;
    }
}
