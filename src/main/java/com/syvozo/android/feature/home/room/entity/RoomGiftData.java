/*
 * Holds one gift of the gift list. The ids and gift_num are ints, so a gift that comes without
 * gift_num reads 0, while price stays a string. check starts false and is the only field with a
 * setter, so a selection lives only in this object.
 */
package com.syvozo.android.feature.home.room.entity;

/**
 * 礼物列表里的一个礼物（背包礼物带 gift_num）；check 只在本地记录选中状态
 */
public class RoomGiftData {

    private int gift_id;
    private int gift_num;
    private String name;
    private String price;
    private String thumbimage;
    private String image;
    private boolean check;

    public int getGift_id() {
        return gift_id;
    }

    public int getGift_num() {
        return gift_num;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public String getImage() {
        return image;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
