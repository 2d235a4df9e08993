/*
 * Holds one public-screen line with getters only; type is a primitive int, so a line that arrives
 * without a type reads 0, the system type.
 */
package com.syvozo.android.feature.home.room.entity;

/**
 * 公屏消息：type 0 系统、1 公告、2 进房、3 发言、4 关注提示、5 已关注、6 上麦提示
 */
public class RoomMesEntity {

    private int type;
    private String content;
    private String userName;
    private String userId;
    private String avatar;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }
}
