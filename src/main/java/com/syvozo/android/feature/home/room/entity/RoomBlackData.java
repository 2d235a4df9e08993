/*
 * Holds one listed user with getters only. user_id and friend_id are both ints, so whichever one
 * the list does not fill reads 0; nickname, city and avatar stay strings.
 */
package com.syvozo.android.feature.home.room.entity;

/**
 * 黑名单、管理员列表里的一个用户（房间列表用 user_id，好友黑名单用 friend_id）
 */
public class RoomBlackData {

    private int user_id;
    private int friend_id;
    private String nickname;
    private String city;
    private String avatar;

    public int getUser_id() {
        return user_id;
    }

    public int getFriend_id() {
        return friend_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCity() {
        return city;
    }

    public String getAvatar() {
        return avatar;
    }
}
