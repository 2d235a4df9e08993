/*
 * Holds one gift-giving record with getters only. The two user ids are ints, while ugu_nickname,
 * uru_nickname, giftname, gift_num and gift_price stay strings as they arrive. createtime is a
 * long, and any primitive field the data lacks reads 0.
 */
package com.syvozo.android.feature.home.room.entity;

/**
 * 一条送礼记录：送礼人、收礼人、礼物、数量、价格、时间（秒）
 */
public class GiftGiveRecordData {

    private int give_user_id;
    private int receive_user_id;
    private String ugu_nickname;
    private String uru_nickname;
    private String giftname;
    private String gift_num;
    private String gift_price;
    private String thumbimage;
    private long createtime;

    public int getGive_user_id() {
        return give_user_id;
    }

    public int getReceive_user_id() {
        return receive_user_id;
    }

    public String getUgu_nickname() {
        return ugu_nickname;
    }

    public String getUru_nickname() {
        return uru_nickname;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getGift_num() {
        return gift_num;
    }

    public String getGift_price() {
        return gift_price;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public long getCreatetime() {
        return createtime;
    }
}
