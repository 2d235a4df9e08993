package com.syvozo.android.ui.bean;

/**
 * The codes a user holds in one treasure-box round.
 */
public class UserCodeBean {
    private String user_code;
    private int buy_number;
    public String getUser_code() { return user_code; }
    public int getBuy_number() { return buy_number; }
}
