/*
 * Holds twelve text fields read only through getters: the guild name, a friends money figure,
 * three friend-room flows, a total flow, and member and leader flows for today, this week and this
 * month.
 */
package com.syvozo.android.ui.bean;

/**
 * A guild's takings for its leader: friend-room and voice-room flows.
 */
public class TeamCaptainBean {
    private String guild_name;
    private String guild_friends_money;
    /**
     * The friend-room flows by period, all as text.
     */
    private String frinds_today_flow;
    private String frinds_week_flow;
    private String frinds_month_flow;
    private String guild_total_flow;
    /**
     * Member and leader flows come as separate strings for today, week and month, so summing them
     * needs parsing; for example, "10.00" and "5.50" give 15.50.
     */
    private String guild_today_member_flow;
    private String guild_week_member_flow;
    private String guild_month_member_flow;
    private String guild_today_leader_flow;
    private String guild_week_leader_flow;
    private String guild_month_leader_flow;
    public String getGuild_name() { return guild_name; }
    public String getGuild_friends_money() { return guild_friends_money; }
    public String getFrinds_today_flow() { return frinds_today_flow; }
    public String getFrinds_week_flow() { return frinds_week_flow; }
    public String getFrinds_month_flow() { return frinds_month_flow; }
    public String getGuild_total_flow() { return guild_total_flow; }
    public String getGuild_today_member_flow() { return guild_today_member_flow; }
    public String getGuild_week_member_flow() { return guild_week_member_flow; }
    public String getGuild_month_member_flow() { return guild_month_member_flow; }
    public String getGuild_today_leader_flow() { return guild_today_leader_flow; }
    public String getGuild_week_leader_flow() { return guild_week_leader_flow; }
    public String getGuild_month_leader_flow() { return guild_month_leader_flow; }
}
