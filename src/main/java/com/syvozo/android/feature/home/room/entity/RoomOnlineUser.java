/*
 * Holds one online user with getters only; age arrives as a string, and a missing gender reads 0,
 * the same as a male user.
 */
package com.syvozo.android.feature.home.room.entity;

/**
 * 房间在线用户：昵称、头像、年龄、性别（0 男）
 */
public class RoomOnlineUser {

    private String nickname;
    private String avatar;
    private String age;
    private int gender;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }
}
