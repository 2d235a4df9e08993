package com.syvozo.android.feature.home.dynamic.entity;

/**
 * Whether a user is online now (1) or not (0).
 */
public class RoomOnlineStatus {

    private int is_online;

    public int is_online() { return is_online; }
}
