package com.syvozo.android.ui.bean;

/**
 * The user's VIP state; vip_level 0 means none, end_time in seconds.
 */
public class VipPrivilegeBean {
    private String nickname;
    private String avatar;
    private int vip_level;
    private long end_time;
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public int getVip_level() { return vip_level; }
    public long getEnd_time() { return end_time; }
}
