/*
 * Pairs one guild_leader object with a page of member rows under data. The leader comes once per
 * answer, outside the list.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of a guild's members with its leader.
 */
public class TeamInfoBean {
    private GuildLeaderBean guild_leader;
    private List<DataBean> data;
    public GuildLeaderBean getGuild_leader() { return guild_leader; }
    public List<DataBean> getData() { return data; }

    /**
     * Carries guild_name, which the member rows lack. getGuild_leader returns null when the answer
     * had no guild_leader part.
     */
    public static class GuildLeaderBean {
        private String unique_id;
        private String nickname;
        private String avatar;
        private String guild_name;
        public String getUnique_id() { return unique_id; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getGuild_name() { return guild_name; }
    }

    /**
     * Member rows have an int id plus unique_id as text, so the two ids are different fields.
     */
    public static class DataBean {
        private int id;
        private String unique_id;
        private String nickname;
        private String avatar;
        public int getId() { return id; }
        public String getUnique_id() { return unique_id; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
    }
}
