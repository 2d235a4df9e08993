/*
 * Describes a single skill order in flat fields, read only through getters. Both user_id and
 * receive_userid are present, so comparing an id with both tells which side of the order it is on.
 */
package com.syvozo.android.ui.bean;

/**
 * One skill order; nickname and avatar are the other party's, times in seconds.
 */
public class OrderDetailsBean {
    private int user_id;
    private int receive_userid;
    private String nickname;
    private String avatar;
    private String skill_name;
    private String service_mode;
    /**
     * num, price_unit and total_price are all text, so arithmetic on them, such as "2" times
     * "10.00" giving 20.00, needs parsing first.
     */
    private String num;
    private String price_unit;
    private String total_price;
    private String order_num;
    private String remarks;
    private String reason;
    /**
     * status and is_comment are int codes that read 0 when absent.
     */
    private int status;
    private int is_comment;
    private long createtime;
    public int getUser_id() { return user_id; }
    public int getReceive_userid() { return receive_userid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getSkill_name() { return skill_name; }
    public String getService_mode() { return service_mode; }
    public String getNum() { return num; }
    public String getPrice_unit() { return price_unit; }
    public String getTotal_price() { return total_price; }
    public String getOrder_num() { return order_num; }
    public String getRemarks() { return remarks; }
    public String getReason() { return reason; }
    public int getStatus() { return status; }
    public int getIs_comment() { return is_comment; }
    public long getCreatetime() { return createtime; }
}
