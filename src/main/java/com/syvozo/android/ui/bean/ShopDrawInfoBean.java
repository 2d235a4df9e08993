/*
 * Describes a round in flat fields: box fields, progress counts, an end state, and the user fields
 * nickname, avatar, user_code and buy_number.
 */
package com.syvozo.android.ui.bean;

/**
 * One treasure-box round; times in seconds, prices as text.
 */
public class ShopDrawInfoBean {
    private int id;
    private int on_id;
    private String name;
    private String show_img;
    private String price;
    private String gift_price;
    private int current_period;
    /**
     * Both counts are ints, so the number of places taken is their difference; for example, 100
     * needed with 35 left gives 65.
     */
    private int total_need_people;
    private int surplus_people;
    private int is_end;
    /**
     * end_time and nowtime are int seconds per the class note, so the time left is end_time minus
     * nowtime; for example, 1000 and 940 leave 60 seconds.
     */
    private int end_time;
    private int nowtime;
    private String nickname;
    private String avatar;
    private String user_code;
    private int buy_number;
    public int getId() { return id; }
    public int getOn_id() { return on_id; }
    public String getName() { return name; }
    public String getShow_img() { return show_img; }
    public String getPrice() { return price; }
    public String getGift_price() { return gift_price; }
    public int getCurrent_period() { return current_period; }
    public int getTotal_need_people() { return total_need_people; }
    public int getSurplus_people() { return surplus_people; }
    public int getIs_end() { return is_end; }
    public int getEnd_time() { return end_time; }
    public int getNowtime() { return nowtime; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getUser_code() { return user_code; }
    public int getBuy_number() { return buy_number; }
}
