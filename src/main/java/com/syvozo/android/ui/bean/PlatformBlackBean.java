/*
 * Holds a banned user's nickname, unique_id and forbidtime, all as text and read only through
 * getters.
 */
package com.syvozo.android.ui.bean;

/**
 * A user banned by the platform.
 */
public class PlatformBlackBean {
    private String nickname;
    private String unique_id;
    private String forbidtime;
    public String getNickname() { return nickname; }
    public String getUnique_id() { return unique_id; }
    public String getForbidtime() { return forbidtime; }
}
