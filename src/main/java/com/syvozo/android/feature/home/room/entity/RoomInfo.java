/*
 * Holds the own-room answer; is_allow() and is_exists() return the raw ints unchanged, so callers
 * compare the codes themselves.
 */
package com.syvozo.android.feature.home.room.entity;

/**
 * 我的房间：是否允许创建（1 可以，0 需先绑定手机并实名，其他不可以）、是否已存在、房间 id
 */
public class RoomInfo {

    private int id;
    private int is_allow;
    private int is_exists;

    public int getId() {
        return id;
    }

    public int is_allow() {
        return is_allow;
    }

    public int is_exists() {
        return is_exists;
    }
}
