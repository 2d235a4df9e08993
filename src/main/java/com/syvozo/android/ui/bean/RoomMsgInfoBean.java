package com.syvozo.android.ui.bean;

/**
 * The server's check of a room chat message: the content that may be sent.
 */
public class RoomMsgInfoBean {
    private String content;
    public String getContent() { return content; }
}
